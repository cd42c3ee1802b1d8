package app.sheet.data.ops;

import app.core.book.SheetEntry;
import app.model.sheet.Workbook2;

/** Brings the book up to date with changed defined names. */
public class LinkManager {
	/** After the names were put in (installed), the book's formulas are computed again. */
	public static void updateEntries(Workbook2 book, SheetEntry[] entries, boolean installed, boolean recalculate) {
		if (recalculate)
			book.recalculate();
	}
}
