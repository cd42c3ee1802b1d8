package emo.ss1.cellutil;

import app.model.sheet.Workbook2;

/** Table books keep their cell values in a table of their own; the books here are not such. */
public class TableSupport {
	public static boolean isTableBook(Workbook2 book) {
		return false;
	}
}
