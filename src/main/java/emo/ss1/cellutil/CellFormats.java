package emo.ss1.cellutil;

import app.core.sheet.Sheet;
import app.format.NumberFormatInfo;
import app.sheet.model.CellRenderer;

/** The number format of cells: every cell here has the general format. */
public class CellFormats {
	public static NumberFormatInfo getFormatInfo(CellRenderer renderer, Sheet sheet, int row, int column) {
		NumberFormatInfo info = new NumberFormatInfo();
		info.type = sheet.getCellValue(row, column) instanceof Number ? 9 : 0;
		return info;
	}
}
