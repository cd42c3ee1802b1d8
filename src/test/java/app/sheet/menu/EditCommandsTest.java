/*
 * Runs Home-tab edit commands on a workbook and checks the sheet model after each command and
 * after undo and redo. Each test calls start for its own program, fills cells directly, selects
 * with the table's changeSelection and issues commands by menu path. Commands that open a radio
 * dialog are answered through choose. The checks read values, stored formula text and formats, and
 * the positions of comments, rules and validation ranges, which must follow inserted and deleted
 * rows, columns and cells.
 */
package app.sheet.menu;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.model.sheet.CellFormat;
import app.sheet.view.SheetView;

import b.sheet.dialog.CellStyleDialog;
import b.sheet.dialog.FormatCellsDialog;
import b.sheet.dialog.ChoiceDialog;
import b.sheet.dialog.find.FindReplaceDialog;

import emo.ebeans.EDialog;
import emo.ebeans.EList;
import emo.ebeans.ETextField;
import emo.system.Gui;
import emo.system.MainControl;


import org.junit.Test;

/** The Home tab's edit commands on a real workbook, each undone and redone. */
public class EditCommandsTest {
	MainControl mc;
	SheetView view;
	Sheet sheet;

	/**
	 * Every test calls this first, because the fields are per instance and are filled from a newly
	 * started program.
	 */
	void start() {
		mc = Gui.start();
		view = mc.getWindowManager().getActiveWindow().getView();
		sheet = view.getWorkbook().getActiveSheet();
	}

	/**
	 * The first call sets the anchor at (r1, c1); the second extends it to (r2, c2), giving a
	 * rectangular selection.
	 */
	void select(final int r1, final int c1, final int r2, final int c2) {
		Gui.run(new Runnable() {
			public void run() {
				view.getTable().changeSelection(r1, c1, false, false);
				view.getTable().changeSelection(r2, c2, false, true);
			}
		});
	}

	Object value(int r, int c) {
		return sheet.getCellValue(r, c);
	}

	void undo() {
		Gui.ribbon(mc, "撤销");
	}

	void redo() {
		Gui.ribbon(mc, "恢复");
	}

	/** Answers the radio dialog that a command opened with choice i. */
	void choose(Class<? extends EDialog> type, String radio) {
		EDialog d = Gui.waitFor(type);
		Gui.press(Gui.button(d, radio));
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
	}

	@Test
	public void copyCutPasteAndTheClipboardPane() {
		start();
		sheet.setCellText(0, 0, "1", 0);
		sheet.setCellText(1, 0, "=A1*2", 0);
		// The formula in A2 is computed before it is copied.
		view.getWorkbook().recalculate();
		select(0, 0, 1, 0);
		Gui.command(mc, "复制");
		select(0, 2, 0, 2);
		// Pasting A1:A2 at C1 shifts the relative reference two columns, so =A1*2 becomes =C1*2
		// and evaluates to 2.
		Gui.command(mc, "粘贴");
		assertEquals(Double.valueOf(1), value(0, 2));
		assertEquals("=C1*2", sheet.getCellText(1, 2));
		assertEquals(Double.valueOf(2), value(1, 2));
		undo();
		assertNull(value(0, 2));
		redo();
		assertEquals("=C1*2", sheet.getCellText(1, 2));

		// Paste special values: the formula's value only.
		select(0, 3, 0, 3);
		Gui.command(mc, "选择性粘贴...");
		// The block is pasted from D1 downward, so D2 gets the computed 2 rather than a formula.
		choose(ChoiceDialog.class, " 数值(V)");
		assertEquals(Double.valueOf(2), value(1, 3));
		assertFalse(sheet.getCellText(1, 3).startsWith("="));

		// Cut moves the block; undo puts both places back.
		select(0, 2, 1, 2);
		// The cut takes C1:C2 to F5:F6, so F6 gets the 1 and C1 becomes empty; one undo restores
		// both places.
		Gui.command(mc, "剪切");
		select(5, 5, 5, 5);
		Gui.command(mc, "粘贴");
		assertNull(value(0, 2));
		assertEquals(Double.valueOf(1), value(5, 5));
		undo();
		assertEquals(Double.valueOf(1), value(0, 2));
		assertNull(value(5, 5));

		// The pane lists three clips; paste the first one, then all, then clear them.
		assertEquals(2, mc.getClipboard().getClipAmount());
		Gui.command(mc, "剪贴板窗格");
		assertTrue(mc.getClipboardPane().isShowing());
		// The pane's list shows as many entries as the clipboard holds.
		assertEquals(2, mc.getClipboardPane().getList().getModel().getSize());
		select(10, 0, 10, 0);
		Gui.later(new Runnable() {
			public void run() {
				new EditActions().perform(339, 0, null, 0, 0);
			}
		});
		// The action runs later on the event thread, so the test pauses before reading; the
		// expected A12 is the block's =A1*2 moved down ten rows.
		Gui.sleep(300);
		assertEquals("=A11*2", sheet.getCellText(11, 0));
		Gui.later(new Runnable() {
			public void run() {
				new EditActions().perform(340, 0, null, 0, 0);
			}
		});
		Gui.sleep(300);
		// After the second action, the clipboard and the pane's list are both empty.
		assertEquals(0, mc.getClipboard().getClipAmount());
		assertEquals(0, mc.getClipboardPane().getList().getModel().getSize());
	}

	@Test
	public void insertAndDeleteCellsRowsAndColumnsMoveTheReferences() {
		start();
		sheet.setCellText(0, 0, "5", 0);
		sheet.setCellText(0, 1, "=A1+1", 0);
		sheet.setCellText(4, 0, "=SUMX+A1", 0);
		sheet.setCellText(3, 0, "=$A$1*B1", 0);
		view.getWorkbook().recalculate();
		select(0, 0, 0, 0);
		// Inserting a row above row 1 moves everything down and rewrites relative and absolute
		// references alike: A4's =$A$1*B1 becomes =$A$2*B2 in A5, which is 5 * 6 = 30.
		Gui.command(mc, "插入/插入工作表行");
		assertEquals(Double.valueOf(5), value(1, 0));
		assertEquals("=A2+1", sheet.getCellText(1, 1));
		assertEquals("=$A$2*B2", sheet.getCellText(4, 0));
		assertEquals(Double.valueOf(30), value(4, 0));
		undo();
		assertEquals(Double.valueOf(5), value(0, 0));
		assertEquals("=A1+1", sheet.getCellText(0, 1));
		redo();
		assertEquals("=A2+1", sheet.getCellText(1, 1));
		// This final undo returns the sheet to its state before the insert for the steps that
		// follow.
		undo();

		// Insert cells shifting right, then delete them shifting left.
		select(0, 0, 0, 0);
		Gui.command(mc, "插入/插入单元格...");
		// Shifting A1 right moves the 5 to B1 and rewrites every reference to it, the absolute one
		// in A4 included.
		choose(ChoiceDialog.class, " 活动单元格右移(I)");
		assertEquals(Double.valueOf(5), value(0, 1));
		assertEquals("=B1+1", sheet.getCellText(0, 2));
		assertEquals("=$B$1*C1", sheet.getCellText(3, 0));
		Gui.command(mc, "删除/删除单元格...");
		choose(ChoiceDialog.class, " 右侧单元格左移(L)");
		assertEquals(Double.valueOf(5), value(0, 0));
		assertEquals("=A1+1", sheet.getCellText(0, 1));

		// Deleting the referenced cell turns the references into #REF!.
		select(0, 0, 0, 0);
		// With A1 deleted and the cells below shifted up, B1's reference has nothing left to point
		// at and becomes #REF!.
		Gui.command(mc, "删除/删除并上移");
		assertEquals("=#REF!+1", sheet.getCellText(0, 1));
		assertEquals("#REF!", view.getTable().getValueAt(0, 1).toString());
		undo();
		assertEquals("=A1+1", sheet.getCellText(0, 1));

		select(0, 0, 0, 0);
		// A column inserted right of A moves B1's formula to C1; its reference to A1 is unchanged,
		// and B1 becomes empty.
		Gui.command(mc, "插入/在右侧插入列");
		assertEquals("=A1+1", sheet.getCellText(0, 2));
		assertNull(value(0, 1));
	}

	@Test
	public void wholeRowsAndColumnsTakeTheirSizesAlong() {
		start();
		sheet.setCellText(1, 0, "x", 0);
		sheet.setRowHeight(1, 30, true);
		sheet.setRowHidden(2, true);
		sheet.setRowStyle(1, 4, 0);
		// Every column of rows 2 and 3 is selected, making the copy whole rows: row 11 receives
		// row 2's custom height of 30 and style 4, and row 12 receives row 3's hidden state.
		select(1, 0, 2, Sheet.MAX_COLUMNS - 1);
		Gui.command(mc, "复制");
		select(10, 0, 10, 0);
		Gui.command(mc, "粘贴");
		assertEquals("x", value(10, 0));
		assertEquals(30, sheet.getRowHeight(10, true));
		assertTrue(sheet.isRowHeightCustom(10));
		assertTrue(sheet.isRowHidden(11));
		assertEquals(4, sheet.getRowStyle(10));
		undo();
		assertNull(value(10, 0));
		assertFalse(sheet.isRowHeightCustom(10));

		// Cutting a whole column moves its width and resets the source column.
		sheet.setColumnWidth(3, 120, true);
		sheet.setCellText(0, 3, "y", 0);
		// Every row of column D is selected, making the cut a whole column: G takes the width of
		// 120, while D returns to Sheet.COLUMN_WIDTH and loses its custom flag.
		select(0, 3, Sheet.MAX_ROWS - 1, 3);
		Gui.command(mc, "剪切");
		select(0, 6, 0, 6);
		Gui.command(mc, "粘贴");
		assertEquals("y", value(0, 6));
		assertEquals(120, sheet.getColumnWidth(6, true));
		assertNull(value(0, 3));
		assertFalse(sheet.isColumnWidthCustom(3));
		assertEquals(Sheet.COLUMN_WIDTH, sheet.getColumnWidth(3, true));
		undo();
		assertEquals("y", value(0, 3));
		assertEquals(120, sheet.getColumnWidth(3, true));
		assertTrue(sheet.isColumnWidthCustom(3));
		assertNull(value(0, 6));
	}

	/** A comment as a sheet holds it: an object anchored at a cell. */
	static class Comment implements emo.interfaces.graphics.ISolidObject {
		public void setDataByPointer(Data data) {
		}

		/**
		 * The anchor that the sheet rewrites through the setters and the test reads back; both
		 * start at 0.
		 */
		int row, column;

		public Data getDataByPointer() {
			return null;
		}

		public int getObjectID() {
			return 7;
		}

		public int getObjectType() {
			return 10;
		}

		public int getCommentRow() {
			return row;
		}

		public void setCommentRow(int row) {
			this.row = row;
		}

		public int getCommentColumn() {
			return column;
		}

		public void setCommentColumn(int column) {
			this.column = column;
		}

		public void setCommentPointChange(boolean changed) {
		}
	}

	@Test
	public void commentsFollowTheirCellsAndGoWithDeletedOnes() {
		start();
		Comment comment = new Comment();
		sheet.getSheetExtension().addObject(comment);
		sheet.setCellText(2, 1, "x", 0);
		// B3 gets a cell attribute set to 7, the comment's object ID; after a row is inserted
		// above, the anchor moves to row index 3.
		sheet.setCellAttribute(2, 1, 32716, 7, 0);
		select(0, 0, 0, 0);
		Gui.command(mc, "插入/插入工作表行");
		assertEquals(3, comment.getCommentRow());
		assertSame(comment, sheet.getObjectAt(3, 1));
		select(3, 0, 3, 0);
		Gui.command(mc, "删除/删除单元格...");
		// Deleting the whole row holding the comment leaves no comment objects; undo brings the
		// comment back to B4.
		choose(ChoiceDialog.class, " 整行(R)");
		assertNull(sheet.getSheetExtension().getCommentObjects());
		undo();
		assertSame(comment, sheet.getObjectAt(3, 1));
		assertTrue(sheet.getSheetExtension().hasComments());
	}

	@Test
	public void sheetRulesFollowInsertedRows() {
		start();
		// After the row insert the rule's start row must read 3 and its end row 5. addRule returns
		// the ID that is stored on the rule, so the rule can be looked up again after the insert
		// and the undo.
		app.model.sheet.CellRule rule = new app.model.sheet.CellRule(sheet, 2, 1, 2, 1, 4, 1, new CellFormat());
		rule.setRuleId(sheet.addRule(rule));
		select(0, 0, 0, 0);
		Gui.command(mc, "插入/插入工作表行");
		app.model.sheet.CellRule moved = sheet.getRule(rule.getRuleId());
		assertEquals(3, moved.getStartRow());
		assertEquals(5, moved.getEndRow());
		undo();
		assertEquals(2, sheet.getRule(rule.getRuleId()).getStartRow());
	}

	@Test
	public void validationRangesFollowRowsAndCells() {
		start();
		java.util.Vector v = new java.util.Vector();
		// After the row insert, the assertions expect this range to start at row index 3 with 9
		// rows, from column 1 over 2 columns.
		v.add(new app.sheet.cells.ValidationRange(2, 1, 9, 2, new app.sheet.cells.ValidationRule(view.getWorkbook())));
		sheet.setValidationRanges(v);
		app.sheet.cells.ValidationRange range = (app.sheet.cells.ValidationRange) v.get(0);
		select(0, 0, 0, 0);
		Gui.command(mc, "插入/插入工作表行");
		assertEquals(3, range.getStartRow());
		assertEquals(9, range.getRowCount());
		// Deleting the range's first row shortens it and leaves its columns alone.
		select(3, 0, 3, 0);
		Gui.command(mc, "删除/删除单元格...");
		choose(ChoiceDialog.class, " 整行(R)");
		// Deleting row index 3, the range's first row, keeps the start at 3 and shortens the range
		// from 9 rows to 8.
		assertEquals(3, range.getStartRow());
		assertEquals(8, range.getRowCount());
		assertEquals(1, range.getStartColumn());
		assertEquals(2, range.getColumnCount());
		// Deleting cells of columns B:C shifting up cuts the range's rows too.
		select(4, 1, 5, 2);
		Gui.command(mc, "删除/删除并上移");
		// Deleting B5:C6 with the cells below shifted up removes two rows inside the range's
		// columns, so 8 rows become 6.
		assertEquals(6, range.getRowCount());
		undo();
		// The range is read again from the sheet after the undo rather than taken from the local
		// variable.
		range = (app.sheet.cells.ValidationRange) sheet.getValidationRanges().get(0);
		assertEquals(8, range.getRowCount());
		// A whole column deleted at the range's first column.
		select(0, 1, 0, 1);
		Gui.command(mc, "删除/删除单元格...");
		// Deleting column B, the range's first column, leaves the range starting at column index 1
		// with a single column.
		choose(ChoiceDialog.class, " 整列(C)");
		range = (app.sheet.cells.ValidationRange) sheet.getValidationRanges().get(0);
		assertEquals(1, range.getStartColumn());
		assertEquals(1, range.getColumnCount());
	}

	@Test
	public void fillClearAlignIndentAndFormats() {
		start();
		sheet.setCellText(0, 0, "3", 0);
		sheet.setCellText(0, 1, "=A1*2", 0);
		select(0, 0, 3, 1);
		Gui.command(mc, "填充/向下");
		// Filling A1:B4 down copies the 3 and shifts the relative reference three rows, giving
		// =A4*2 in B4.
		assertEquals("=A4*2", sheet.getCellText(3, 1));
		assertEquals(Double.valueOf(3), value(3, 0));
		undo();
		assertNull(value(3, 0));
		select(0, 1, 0, 3);
		Gui.command(mc, "填充/向右");
		// Filling B1:D1 right shifts the reference two columns, so D1 gets =C1*2.
		assertEquals("=C1*2", sheet.getCellText(0, 3));

		select(0, 0, 0, 1);
		Gui.command(mc, "对齐/居中");
		assertEquals(CellFormat.CENTER, sheet.getFormatAt(0, 0).getAlignment());
		Gui.command(mc, "对齐/增加缩进");
		Gui.command(mc, "对齐/增加缩进");
		assertEquals(2, sheet.getFormatAt(0, 1).getIndent());
		// Raising the indent twice gives 2 and switches the alignment to left, replacing the
		// center set just before; one decrease gives 1, and undo returns it to 2.
		assertEquals(CellFormat.LEFT, sheet.getFormatAt(0, 1).getAlignment());
		Gui.command(mc, "对齐/减少缩进");
		assertEquals(1, sheet.getFormatAt(0, 1).getIndent());
		undo();
		assertEquals(2, sheet.getFormatAt(0, 1).getIndent());

		// Clear contents keeps the format; clear all drops it.
		Gui.command(mc, "清除/清除内容");
		assertNull(value(0, 0));
		// Clearing contents removes A1's value but keeps its indent; clearing all removes the cell
		// object, and two undos bring the 3 back.
		assertEquals(2, sheet.getFormatAt(0, 0).getIndent());
		Gui.command(mc, "清除/全部清除");
		assertNull(sheet.getCell(0, 0));
		undo();
		undo();
		assertEquals(Double.valueOf(3), value(0, 0));

		Gui.command(mc, "格式/设置单元格格式...");
		FormatCellsDialog f = Gui.waitFor(FormatCellsDialog.class);
		// The first text field of the format dialog is used here as the indent field, set to 0
		// together with bold.
		final ETextField indent = Gui.find(f, ETextField.class);
		Gui.run(new Runnable() {
			public void run() {
				indent.setText("0");
			}
		});
		Gui.press(Gui.button(f, " 加粗(B)"));
		Gui.press(Gui.button(f, "确定"));
		Gui.waitClosed(f);
		assertTrue(sheet.getFormatAt(0, 1).isBold());
		assertEquals(0, sheet.getFormatAt(0, 1).getIndent());

		Gui.command(mc, "格式/单元格样式...");
		CellStyleDialog s = Gui.waitFor(CellStyleDialog.class);
		final EList list = Gui.find(s, EList.class);
		Gui.run(new Runnable() {
			public void run() {
				list.setSelectedIndex(1);
			}
		});
		Gui.press(Gui.button(s, "确定"));
		Gui.waitClosed(s);
		// The style at index 1 centers A1; undo brings back the earlier indent of 0 and bold.
		assertEquals(CellFormat.CENTER, sheet.getFormatAt(0, 0).getAlignment());
		undo();
		assertEquals(0, sheet.getFormatAt(0, 0).getIndent());
		assertTrue(sheet.getFormatAt(0, 0).isBold());
	}

	@Test
	public void findAndReplace() {
		start();
		sheet.setCellText(0, 0, "北京", 0);
		sheet.setCellText(2, 1, "南京路", 0);
		sheet.setCellText(3, 0, "上海", 0);
		select(0, 0, 0, 0);
		Gui.command(mc, "查找和替换...");
		FindReplaceDialog d = Gui.waitFor(FindReplaceDialog.class);
		// The open dialog is the single shared instance, and getInstance returns null once it has
		// closed.
		assertSame(d, FindReplaceDialog.getInstance());
		final ETextField what = Gui.find(d, ETextField.class);
		Gui.run(new Runnable() {
			public void run() {
				what.setText("京");
			}
		});
		Gui.press(Gui.button(d, "查找下一个(F)"));
		// The search starts after the active A1, so the first match found is B3 rather than A1.
		assertEquals(2, view.getTable().getSelectedRow());
		assertEquals(1, view.getTable().getSelectedColumn());

		// The replace field is the other text field under the same parent as the find field.
		final ETextField[] fields = { what, null };
		for (java.awt.Component k : what.getParent().getComponents())
			if (k instanceof ETextField && k != what)
				fields[1] = (ETextField) k;
		Gui.run(new Runnable() {
			public void run() {
				fields[1].setText("州");
			}
		});
		Gui.press(Gui.button(d, "全部替换(A)"));
		// Replace all changes both cells that contain 京 and leaves 上海 alone; one undo reverts the
		// whole replacement.
		assertEquals("北州", value(0, 0));
		assertEquals("南州路", value(2, 1));
		assertEquals("上海", value(3, 0));
		undo();
		assertEquals("北京", value(0, 0));
		Gui.press(Gui.button(d, "关闭"));
		Gui.waitClosed(d);
		assertNull(FindReplaceDialog.getInstance());
	}
}
