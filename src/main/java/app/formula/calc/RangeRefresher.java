package app.formula.calc;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

/** Computes a book's formulas again and shows the sheet. */
public class RangeRefresher {
	public static void refresh(Workbook2 book, Sheet sheet) {
		book.recalculate();
		sheet.fireChange(0x1000000);
	}

	/** The same for a block of the sheet: the whole book is computed again. */
	public static void refresh(Workbook2 book, Sheet sheet, int r1, int c1, int r2, int c2) {
		refresh(book, sheet);
	}
}
