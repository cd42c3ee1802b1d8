package emo.ss1.style;

import app.model.sheet.CellFormat;

/** Styles of cell formats. */
public class StyleUtil {
	public static void applyStyle(CellFormat format, Object style) {
		format.setStyle(style);
	}
}
