package app.sheet.cells;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

/** The cell values of a table book around a sheet copy. */
public class TableObjects {
	public static int changeCount;
	public static boolean changed;

	/** Writes saved values back into a sheet, row by row. */
	public static void restore(Object[][] values, Sheet sheet) {
		for (int r = 0; values != null && r < values.length; r++)
			for (int c = 0; values[r] != null && c < values[r].length; c++)
				sheet.setCellValue(r, c, values[r][c]);
	}

	/** Shows the book's changed values. */
	public static void refresh(Workbook2 book) {
		if (book.getDocument().getHost() != null)
			book.getDocument().getHost().refreshViews();
	}
}
