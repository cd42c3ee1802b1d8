package app.formula.calc;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

/** Computes a book's formulas again and shows the sheet. */
public class RangeRefresher {
	public static void refresh(Workbook2 book, Sheet sheet) {
		book.recalculate();
		sheet.fireChange(0x1000000);
	}
}
