package app.sheet.update;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

/** Brings formulas up to date after cells changed. */
public class CellUpdates {
	/** Marks the cells changed; the book computes all its formulas again, so nothing is kept per cell. */
	public static void invalidate(int row, int column, int rows, int columns, Sheet sheet) {
	}

	public static void recalculate(Workbook2 book, Sheet sheet, int row, int column, int rows, int columns, boolean all) {
		book.recalculate();
	}
}
