/*
 * Runs the sheet tab commands through SheetTabActions and the move or copy dialog. Results are
 * checked by the comma-joined sheet names, and undo and redo are pressed on the ribbon. tab queues
 * the command on the event thread and then waits a fixed 300 ms, since a command may open a modal
 * dialog. moveOrCopy then fills the dialog's target book combo, before-sheet list and copy box.
 */
package emo.ss1;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.ui.window.MoveCopyDialog;

import emo.doors.Document;
import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.EList;
import emo.system.Gui;
import emo.system.MainControl;
import emo.system.action.SheetTabActions;

import org.junit.Test;

/** The sheet tab menu: insert, delete, and move or copy within a book and between books. */
public class SheetTransferTest {
	static void tab(final int command) {
		Gui.later(new Runnable() {
			public void run() {
				new SheetTabActions().perform(command, 0, null, 0, 0);
			}
		});
		Gui.sleep(300);
	}

	/** Moves or copies the active sheet through the dialog. */
	static void moveOrCopy(final int book, final int before, final boolean copy) {
		tab(SheetTabActions.MOVE_COPY);
		final MoveCopyDialog d = Gui.waitFor(MoveCopyDialog.class);
		Gui.run(new Runnable() {
			public void run() {
				// The combo lists the open books, then a new book: with one book open, 1 means a
				// new book; with two open, 2 does. The list index is the sheet to insert before,
				// and the sheet count means at the end.
				Gui.find(d, EComboBox.class).setSelectedIndex(book);
				Gui.find(d, EList.class).setSelectedIndex(before);
				Gui.find(d, ECheckBox.class).setSelected(copy);
			}
		});
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
	}

	static String names(Workbook2 b) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < b.getSheetCount(); i++)
			s.append(i > 0 ? "," : "").append(b.getSheetAt(i).getName());
		return s.toString();
	}

	@Test
	public void insertAndDeleteAreUndone() {
		MainControl mc = Gui.start();
		Workbook2 book = mc.getWindowManager().activeDocument.getWorkbook();
		tab(SheetTabActions.INSERT);
		// Insert puts the new sheet before the active one at index 0 and makes it active, so the
		// two deletes remove 工作表4 and then 工作表1.
		assertEquals("工作表4,工作表1,工作表2,工作表3", names(book));
		assertEquals(0, book.getSheetIndex());
		tab(SheetTabActions.DELETE);
		tab(SheetTabActions.DELETE);
		assertEquals("工作表2,工作表3", names(book));
		Gui.ribbon(mc, "撤销");
		// Two undos bring back both deleted sheets; a third undoes the insert, and redo puts it
		// back.
		Gui.ribbon(mc, "撤销");
		assertEquals("工作表4,工作表1,工作表2,工作表3", names(book));
		Gui.ribbon(mc, "撤销");
		assertEquals("工作表1,工作表2,工作表3", names(book));
		Gui.ribbon(mc, "恢复");
		assertEquals("工作表4,工作表1,工作表2,工作表3", names(book));
	}

	@Test
	public void copyInsideABookMakesIndependentCells() {
		MainControl mc = Gui.start();
		Workbook2 book = mc.getWindowManager().activeDocument.getWorkbook();
		Sheet first = book.getSheetAt(0);
		first.setCellText(0, 0, "7", 0);
		first.setCellText(1, 0, "=A1*2", 0);
		book.recalculate();
		moveOrCopy(0, 3, true);
		// The copy is appended at index 3 and named after its source with " (2)".
		assertEquals("工作表1,工作表2,工作表3,工作表1 (2)", names(book));
		Sheet copy = book.getSheetAt(3);
		assertEquals(Double.valueOf(7), copy.getCellValue(0, 0));
		// The copy owns new cell objects and keeps the formula text, so its A1 set to 8 below
		// gives 16, while the source still gives 7 * 2 = 14.
		assertNotSame(first.getCell(0, 0), copy.getCell(0, 0));
		assertEquals("=A1*2", copy.getCellText(1, 0));

		Gui.ribbon(mc, "撤销");
		assertEquals("工作表1,工作表2,工作表3", names(book));
		Gui.ribbon(mc, "恢复");
		assertEquals("工作表1,工作表2,工作表3,工作表1 (2)", names(book));
		assertEquals(Double.valueOf(7), copy.getCellValue(0, 0));

		copy.setCellText(0, 0, "8", 0);
		book.recalculate();
		assertEquals(Double.valueOf(16), copy.getCellValue(1, 0));
		assertEquals(Double.valueOf(14), first.getCellValue(1, 0));
	}

	@Test
	public void moveInsideABookAndToOtherBooks() {
		MainControl mc = Gui.start();
		Document firstDoc = mc.getWindowManager().activeDocument;
		Workbook2 book = firstDoc.getWorkbook();
		book.getSheetAt(0).setCellText(2, 2, "甲", 0);
		moveOrCopy(0, 2, false);
		assertEquals("工作表2,工作表1,工作表3", names(book));
		assertEquals("甲", book.getSheetAt(1).getCellValue(2, 2));
		Gui.ribbon(mc, "撤销");
		assertEquals("工作表1,工作表2,工作表3", names(book));
		assertEquals("甲", book.getSheetAt(0).getCellValue(2, 2));

		// To a new workbook: it holds just the moved sheet, and the source loses it.
		book.setActiveSheet(0);
		moveOrCopy(1, 0, false);
		Document second = mc.getWindowManager().activeDocument;
		assertNotSame(firstDoc, second);
		assertEquals("工作表1", names(second.getWorkbook()));
		assertEquals("甲", second.getWorkbook().getSheetAt(0).getCellValue(2, 2));
		assertEquals("工作表2,工作表3", names(book));
		// Undone in the new book: the source has the sheet back, and the new book its own sheets.
		Gui.ribbon(mc, "撤销");
		assertEquals("工作表1,工作表2,工作表3", names(book));
		assertEquals("工作表1,工作表2,工作表3", names(second.getWorkbook()));
		Gui.ribbon(mc, "恢复");
		assertEquals("工作表1", names(second.getWorkbook()));
		assertEquals("工作表2,工作表3", names(book));

		// Copy a sheet from the new book back before the first sheet of the first book.
		moveOrCopy(0, 0, true);
		// The copy goes before 工作表2 in the first book and keeps its name, since that book no
		// longer has a 工作表1; undo removes it again.
		assertEquals("工作表1,工作表2,工作表3", names(book));
		assertEquals("甲", book.getSheetAt(0).getCellValue(2, 2));
		assertEquals("工作表1", names(second.getWorkbook()));
		Gui.ribbon(mc, "撤销");
		assertEquals("工作表2,工作表3", names(book));
		// A copy alone in a new book keeps its name.
		book.setActiveSheet(0);
		moveOrCopy(2, 0, true);
		assertEquals("工作表2", names(mc.getWindowManager().activeDocument.getWorkbook()));
	}
}
