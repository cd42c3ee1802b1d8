package app.sheet.data.context;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.interfaces.ss.ma.SheetContext;

/** The context of a workbook: its active sheet. */
public class DefaultSheetContext implements SheetContext {
	private Workbook2 book;

	public DefaultSheetContext(Object owner, Workbook2 book, boolean active) {
		this.book = book;
	}

	public Sheet getSheet() {
		return book.getActiveSheet();
	}
}
