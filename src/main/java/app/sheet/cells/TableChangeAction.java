package app.sheet.cells;

import app.model.sheet.Workbook2;

import emo.doors.undo.BaseEdit;

/** The undo of the last count table changes of a book. */
public class TableChangeAction extends BaseEdit {
	private Workbook2 book;
	private int count;

	public TableChangeAction(Workbook2 book, int count) {
		this.book = book;
		this.count = count;
	}
}
