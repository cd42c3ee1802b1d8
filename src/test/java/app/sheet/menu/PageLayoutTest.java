/*
 * Drives the spreadsheet's page layout features through the running GUI and checks what lands in
 * the active sheet's print settings. Each test calls start() first, which launches the application
 * and stores its MainControl in the shared static field the test then uses. The tests issue menu
 * and ribbon commands by label, fill dialogs through the field and set helpers, and read the
 * resulting SheetProperties by numeric key. They then undo and redo to check that each change is
 * reversible.
 */
package app.sheet.menu;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.sheet.ColumnSpanList;
import app.sheet.RowSpanList;
import app.sheet.Worksheet;
import app.sheet.action.PrintSettingsAction;
import app.sheet.view.SheetView;

import b.props.SheetProperties;

import emo.doors.Document;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ETextField;
import emo.file.print.PrintDialog;
import emo.file.print.PrintSettings;
import emo.system.Gui;
import emo.system.MainControl;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.Test;

public class PageLayoutTest {
	/**
	 * Shared by every test; it is only valid after start() has run in that test.
	 */
	static MainControl mc;

	static Sheet start() {
		mc = Gui.start();
		return mc.getWindowManager().activeDocument.getWorkbook().getActiveSheet();
	}

	/** The text field of this index inside c, in the order they were added. */
	static ETextField field(Container c, int index) {
		// Fields are gathered depth first, so a field inside a nested panel is counted where that
		// panel sits among its siblings; an index past the last field throws
		// IndexOutOfBoundsException.
		java.util.List<ETextField> all = new java.util.ArrayList<ETextField>();
		collect(c, all);
		return all.get(index);
	}

	/**
	 * An ETextField is taken as a leaf: its own children are never searched, even though it is
	 * also a Container.
	 */
	static void collect(Container c, java.util.List<ETextField> all) {
		for (Component k : c.getComponents())
			if (k instanceof ETextField)
				all.add((ETextField) k);
			else if (k instanceof Container)
				collect((Container) k, all);
	}

	static void set(final ETextField f, final String text) {
		Gui.run(new Runnable() {
			public void run() {
				// Runs through Gui.run, keeping the text change off the test thread.
				f.setText(text);
			}
		});
	}

	@Test
	public void pageSetupDialogIsAppliedAndUndone() {
		Sheet sheet = start();
		Document doc = mc.getWindowManager().activeDocument;
		Gui.command(mc, "页面设置...");
		EDialog d = Gui.waitFor(EDialog.class);
		Gui.press(Gui.button(d, " 横向(L)"));
		final EComboBox size = Gui.find(d, EComboBox.class);
		Gui.run(new Runnable() {
			public void run() {
				// Index 1 of the size box is what later makes key 257 read 1.
				size.setSelectedIndex(1);
			}
		});
		set(field(d, 0), "1.5");
		set(field(d, 3), "-1");
		// Field 3 holds -1 here, so this first OK must be refused.
		Gui.press(Gui.button(d, "确定"));
		// A negative margin is refused with a message, and the dialog stays open.
		Gui.sleep(300);
		javax.swing.JDialog message = otherDialog(d);
		Gui.press(Gui.button(message, "确定"));
		Gui.waitClosed(message);
		assertTrue(d.isShowing());
		set(field(d, 3), "2");
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
		SheetProperties p = sheet.getPrintSettings().getProperties();
		// The landscape button gives 285 = 1, field 0's "1.5" lands in key 514 and field 3's "2"
		// in key 517.
		assertEquals(1, p.getInt(285));
		assertEquals(1, p.getInt(257));
		assertEquals(29.7, p.getDouble(512), 1e-9);
		assertEquals(42.0, p.getDouble(513), 1e-9);
		assertEquals(1.5, p.getDouble(514), 1e-9);
		assertEquals(2.0, p.getDouble(517), 1e-9);
		assertEquals("页面设置", doc.getUndoLabel());

		// One undo reverts the whole dialog as a single step: 285 goes back to 0 and 514 to 2.54,
		// while 512 reads 29.7 both before and after.
		Gui.ribbon(mc, "撤销");
		p = sheet.getPrintSettings().getProperties();
		assertEquals(0, p.getInt(285));
		assertEquals(29.7, p.getDouble(512), 1e-9);
		assertEquals(2.54, p.getDouble(514), 1e-9);
		Gui.ribbon(mc, "恢复");
		assertEquals(42.0, sheet.getPrintSettings().getProperties().getDouble(513), 1e-9);
	}

	/** The message box shown over a dialog. */
	static javax.swing.JDialog otherDialog(EDialog d) {
		// This returns the first showing JDialog other than d, in the order Window.getWindows
		// lists them.
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof javax.swing.JDialog && w != d && w.isShowing())
				return (javax.swing.JDialog) w;
		throw new AssertionError("no message");
	}

	@Test
	public void orientationMarginsScalingAndHeaderPresets() {
		Sheet sheet = start();
		Gui.command(mc, "纸张方向/纵向");
		assertEquals(0, sheet.getPrintSettings().getProperties().getInt(285));
		assertTrue(mc.getActions().isChecked(9, 13));
		Gui.command(mc, "纸张方向/横向");
		SheetProperties p = sheet.getPrintSettings().getProperties();
		assertEquals(1, p.getInt(285));
		assertEquals(21.0, p.getDouble(512), 1e-9);
		assertEquals(29.7, p.getDouble(513), 1e-9);
		assertFalse(mc.getActions().isChecked(9, 13));
		assertTrue(mc.getActions().isEnabled(844));

		// Choosing Letter sets 257 to 4, along with the two sizes 21.59 and 27.94.
		Gui.command(mc, "纸张大小/Letter");
		p = sheet.getPrintSettings().getProperties();
		assertEquals(4, p.getInt(257));
		assertEquals(21.59, p.getDouble(512), 1e-9);
		assertEquals(27.94, p.getDouble(513), 1e-9);

		Gui.command(mc, "页边距/窄");
		assertEquals(1.27, sheet.getPrintSettings().getProperties().getDouble(516), 1e-9);
		// The mirror preset sets 516 to 3.18 and turns 269 on; the following normal preset turns
		// 269 back to 0.
		Gui.command(mc, "页边距/镜像");
		p = sheet.getPrintSettings().getProperties();
		assertEquals(3.18, p.getDouble(516), 1e-9);
		assertEquals(1, p.getInt(269));
		Gui.command(mc, "页边距/普通");
		assertEquals(0, sheet.getPrintSettings().getProperties().getInt(269));
		Gui.command(mc, "缩放/将所有行调整为一页");
		p = sheet.getPrintSettings().getProperties();
		assertEquals(2, p.getInt(271));
		assertEquals(1, p.getInt(274));
		assertEquals(18, mc.getActions().getValue(775));

		Gui.command(mc, "页眉页脚/不打印页眉");
		assertFalse(sheet.getPrintSettings().isHeader());
		Gui.command(mc, "页眉页脚/页脚边距...");
		EDialog d = Gui.waitFor(EDialog.class);
		set(Gui.find(d, ETextField.class), "0.8");
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
		assertEquals(0.8f, sheet.getPrintSettings().getFooterMargin(), 1e-6);

		// Undo goes newest first: the first undo reverts the footer margin and the second the
		// header flag, so the third reaches the row scaling and puts 271 back to 0.
		Gui.ribbon(mc, "撤销");
		Gui.ribbon(mc, "撤销");
		assertTrue(sheet.getPrintSettings().isHeader());
		assertEquals(1.27f, sheet.getPrintSettings().getFooterMargin(), 1e-6);
		Gui.ribbon(mc, "撤销");
		assertEquals(0, sheet.getPrintSettings().getProperties().getInt(271));
	}

	@Test
	public void pageBreaksAreListedAndRemoved() {
		Sheet sheet = start();
		// 130 filled rows in column 0 plus one cell in column 20 give two row breaks, at 58 and
		// 116, and two column breaks.
		for (int r = 0; r < 130; r++)
			sheet.setCellText(r, 0, "x", 0);
		sheet.setCellText(0, 20, "y", 0);
		ColumnSpanList rows = new ColumnSpanList(new Worksheet(sheet));
		assertEquals(2, rows.getCount());
		assertEquals(58, rows.getEntry(0).getRange().getRow());
		assertEquals(116, rows.getEntry(1).getRange().getRow());
		RowSpanList cols = new RowSpanList(new Worksheet(sheet));
		assertEquals(2, cols.getCount());
		assertEquals(7, cols.getEntry(0).getRange().getColumn());

		((app.sheet.ColumnSpanEntry) rows.getEntry(1)).setSpan(0, 0);
		assertEquals(1, rows.getCount());
		assertEquals(Integer.valueOf(58), sheet.getRowMarks().get(0));
		assertEquals(1, sheet.getRowMarks().size());
		((app.sheet.RowSpanEntry) cols.getEntry(0)).removeSelf();
		// After removeSelf on the first column break, the first column mark left is 14.
		assertEquals(Integer.valueOf(14), sheet.getColumnMarks().get(0));

		// Fitting all rows on one page leaves no row breaks.
		Gui.command(mc, "缩放/将所有行调整为一页");
		// The row marks are read only after setPrepared(true); they come back empty, while both
		// column marks stay.
		sheet.setPrepared(true);
		assertEquals(0, sheet.getRowMarks().size());
		assertEquals(2, sheet.getColumnMarks().size());
	}

	@Test
	public void printDialogChoicesLandInThePrintSettingsAndScrollToCell() {
		Sheet sheet = start();
		for (int r = 0; r < 130; r++)
			sheet.setCellText(r, 0, "x", 0);
		Gui.command(mc, "打印预览");
		assertEquals(-1, mc.getViewState().viewMode);
		Gui.command(mc, "打印...");
		PrintDialog d = Gui.waitFor(PrintDialog.class);
		// Field 3 reads "3", in line with the three row blocks that breaks at 58 and 116 cut from
		// 130 rows in the previous test.
		assertEquals("3", field(d, 3).getText());
		set(field(d, 0), "3");
		set(field(d, 1), "50");
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
		PrintSettings s = sheet.getPrintSettings();
		assertEquals(3, s.getCopies());
		assertEquals(50, s.getScale());
		sheet.setPrepared(true);
		// At scale 50 the first row mark is 116, twice the 58 seen at full scale.
		assertEquals(Integer.valueOf(116), sheet.getRowMarks().get(0));
		Gui.ribbon(mc, "撤销");
		// The same PrintSettings object s is read after undo, so undo changes that instance in
		// place.
		assertEquals(100, s.getScale());
		Gui.command(mc, "打印预览");
		assertEquals(0, mc.getViewState().viewMode);

		final SheetView view = mc.getWindowManager().getActiveWindow().getView();
		Gui.run(new Runnable() {
			public void run() {
				view.getTable().changeSelection(0, 0, false, false);
			}
		});
		// The selection starts at row 0, column 0, and the command must move it down past row 3
		// and right to column 1 or beyond.
		Gui.command(mc, "滚动到视图中央");
		JTable t = view.getTable();
		assertTrue(t.getSelectedRow() > 3);
		assertTrue(t.getSelectedColumn() >= 1);
	}

	@Test
	public void printSettingsActionOfAnIndexRestoresThatSheet() {
		Sheet sheet = start();
		app.model.sheet.Workbook2 book = sheet.getBook();
		// Sheet 1 gets an empty list before the action is built, so the state the action records
		// is empty.
		book.getSheetAt(1).setHiddenRows(new Vector());
		PrintSettingsAction edit = new PrintSettingsAction(book, 1);
		book.getSheetAt(1).getHiddenRows().add(Integer.valueOf(3));
		book.getSheetAt(1).setHiddenRows(new Vector(book.getSheetAt(1).getHiddenRows()));
		// undo() returns true and puts back the empty list for sheet 1 only; sheet 0's hidden rows
		// stay null.
		assertTrue(edit.undo());
		assertTrue(book.getSheetAt(1).getHiddenRows().isEmpty());
		assertNull(book.getSheetAt(0).getHiddenRows());
	}
}
