package base.app.list;

import app.core.sheet.Sheet;

/** The lists of a book (its service "LIST"); no command makes a list yet, so none is found. */
public class DataListManager {
	/** The list holding the block, or null. */
	public DataList findList(Sheet sheet, int r1, int c1, int r2, int c2) {
		return null;
	}
}
