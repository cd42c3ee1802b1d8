/*
 * Both methods ignore their position and format arguments and post one same message constant to
 * the sheet.
 */
package app.sheet.core.render;

import app.core.sheet.Sheet;
import app.model.sheet.CellFormat;

/** Shows cells again after their formats changed. */
public class CellUpdater {
	public static void refreshCell(Sheet sheet, int row, int column, CellFormat format) {
		sheet.postMessage(0x1000000);
	}

	public static void refreshFormat(Sheet sheet, CellFormat format) {
		sheet.postMessage(0x1000000);
	}
}
