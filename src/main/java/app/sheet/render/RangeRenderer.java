package app.sheet.render;

import app.core.sheet.Sheet;

/** Repaints a block of a sheet. */
public class RangeRenderer {
	public static void invalidate(int row, int column, int rows, int columns, Sheet sheet) {
		sheet.postMessage(0x1000000);
	}
}
