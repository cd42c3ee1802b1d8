package app.common;

import app.model.sheet.CellEntry;
import app.sheet.model.CellAttribute;

/** Makes cells. */
public class CellFactory {
	/** A cell of a value, or an empty cell carrying a fill attribute. */
	public static CellEntry createCell(Object value) {
		return value instanceof CellAttribute ? new CellEntry(null).withColorIndex(((CellAttribute) value).background)
				: new CellEntry(value);
	}

	public static CellEntry createCell(CellAttribute attribute) {
		return createCell((Object) attribute);
	}

	/** A cell of a value with a style index. */
	public static CellEntry createColoredCell(Object value, int style) {
		return new CellEntry(value).withColorIndex(style);
	}

	public static CellAttribute createFillAttribute(int pattern, int foreground, int background, int rgb) {
		return new CellAttribute(pattern, foreground, background, rgb);
	}
}
