package app.sheet.data.ops;

import app.core.book.SheetEntry;
import app.model.sheet.Workbook2;

/** Brings the book up to date with changed defined names and moved control links. */
public class LinkManager {
	/** After the names were put in (installed), the book's formulas are computed again. */
	public static void updateEntries(Workbook2 book, SheetEntry[] entries, boolean installed, boolean recalculate) {
		if (recalculate)
			book.recalculate();
	}

	/** Turns the controls' cell links of a sheet on or off (record (210, 15) of the sheet). */
	public static void setLinksEnabled(emo.system.MainControl system, String bookName, int index, boolean on) {
		system.getDocuments().getByName(bookName).getWorkbook().setAttribute(index, 210, 15, Boolean.valueOf(on));
	}
}
