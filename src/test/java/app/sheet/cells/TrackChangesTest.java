/*
 * Turns revision tracking on through SheetApi, makes edits through the grid and the ribbon, and
 * checks both the book's records and how the grid draws each cell. A tracked cell is one whose
 * rendered component has a LineBorder in SheetView.REVISION colour. The steps run in order: one
 * typed edit and its undo; a typed edit, a cut-paste and a sheet move, all rejected at once; an
 * accepted edit; and tracking switched off.
 */
package app.sheet.cells;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.model.sheet.CommentRecord;
import app.model.sheet.Workbook2;
import app.sheet.SheetApi;
import app.sheet.view.SheetView;

import emo.system.Gui;
import emo.system.MainControl;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

import org.junit.Test;

/** Track changes through the 审阅 tab: typed and moved cells recorded, rejected, accepted, tracking off. */
public class TrackChangesTest {
	MainControl mc;
	SheetView view;
	Workbook2 book;
	Sheet sheet;

	void settings(final boolean track) {
		Gui.run(new Runnable() {
			public void run() {
				// Only the first argument changes between calls; switching tracking on also makes
				// the book's settings report isTableBased.
				new SheetApi(book).setFilterState(track, -1, -1, "", true, true);
			}
		});
	}

	/**
	 * True only for a LineBorder in the revision colour, so any other border counts as untracked.
	 */
	boolean bordered(final int r, final int c) {
		return Gui.onEdt(new Gui.Call<Boolean>() {
			public Boolean call() {
				JTable t = view.getTable();
				JComponent k = (JComponent) t.prepareRenderer(t.getCellRenderer(r, c), r, c);
				return Boolean.valueOf(k.getBorder() instanceof LineBorder
						&& ((LineBorder) k.getBorder()).getLineColor().equals(SheetView.REVISION));
			}
		}).booleanValue();
	}

	@Test
	public void revisionsAreRecordedRejectedAcceptedAndDropped() {
		mc = Gui.start();
		view = mc.getWindowManager().getActiveWindow().getView();
		book = view.getWorkbook();
		sheet = book.getActiveSheet();
		sheet.setCellText(0, 0, "1", 0);
		settings(true);
		assertTrue(book.getSettings().isTableBased());

		Gui.type(view, 0, 0, "5");
		CommentRecord typed = (CommentRecord) book.getRecord(0, 20, 0);
		assertEquals(RevisionHelper.CELL, typed.getType());
		assertTrue(bordered(0, 0));
		// The log sheet repeats the record's kind in D2.
		assertEquals(RevisionHelper.CELL, book.findSheet(RevisionHelper.LOG).getCellValue(1, 3));
		Gui.ribbon(mc, "撤销");
		// Undoing the edit also removes its record and the border.
		assertNull(book.getRecord(0, 20, 0));
		assertFalse(bordered(0, 0));

		// A typed cell, a cut-paste move and a sheet move; 拒绝所有修订 takes them back, each undoable.
		Gui.type(view, 0, 0, "5");
		sheet.setCellText(5, 0, "m", 0);
		Gui.select(view, 5, 0, 5, 0);
		Gui.command(mc, "剪切");
		Gui.select(view, 5, 2, 5, 2);
		Gui.command(mc, "粘贴");
		assertEquals("m", sheet.getCellValue(5, 2));
		// The cut-paste from A6 to C6 is the second record, and it is of range kind.
		assertEquals(RevisionHelper.RANGE, ((CommentRecord) book.getRecord(0, 20, 1)).getType());
		Gui.run(new Runnable() {
			public void run() {
				new SheetApi(book).moveSheets(new String[] { "工作表3" }, null, "工作表1");
			}
		});
		// Moving 工作表3 before 工作表1 puts it at index 0.
		assertEquals(0, book.indexOfSheet("工作表3"));
		// One rejection reverses all three changes: A1 back to 1, "m" back in A6 and C6 empty, the
		// sheet back at index 2, and the range record kept but marked rejected.
		Gui.ribbon(mc, "拒绝所有修订");
		assertEquals(2, book.indexOfSheet("工作表3"));
		assertEquals(Double.valueOf(1), sheet.getCellValue(0, 0));
		assertEquals("m", sheet.getCellValue(5, 0));
		assertNull(sheet.getCellValue(5, 2));
		assertTrue(((CommentRecord) book.getRecord(0, 20, 1)).isRejected());
		// Each undo brings back one change: first the sheet move, then the cell move.
		Gui.ribbon(mc, "撤销");
		assertEquals(0, book.indexOfSheet("工作表3"));
		Gui.ribbon(mc, "撤销");
		assertEquals("m", sheet.getCellValue(5, 2));

		// 接受所有修订 keeps the value and ends the highlight.
		Gui.type(view, 2, 2, "9");
		assertTrue(bordered(2, 2));
		Gui.ribbon(mc, "接受所有修订");
		assertFalse(bordered(2, 2));
		assertEquals(Double.valueOf(9), book.getActiveSheet().getCellValue(2, 2));

		// Tracking off drops the records and the 日志 sheet.
		settings(false);
		assertNull(book.getRecord(0, 20, 0));
		assertNull(book.findSheet(RevisionHelper.LOG));
		// With tracking off, a new edit in D4 adds no record.
		Gui.type(view, 3, 3, "1");
		assertNull(book.getRecord(0, 20, 0));
	}
}
