package app.refs;

import app.core.sheet.Sheet;
import app.sheet.formula.core.values.FormulaValue;
import app.sheet.formula.core.values.ReferenceValue;

/** The block a reference result points at. */
public class RangeRef {
	public int firstRow, lastRow, firstColumn, lastColumn, refType, refFlags;
	public Sheet sheet;

	/** The block of a reference value; null for any other value. */
	public static RangeRef of(FormulaValue value, Sheet sheet) {
		if (!(value instanceof ReferenceValue))
			return null;
		ReferenceValue v = (ReferenceValue) value;
		RangeRef ref = new RangeRef();
		ref.sheet = v.sheet;
		ref.firstRow = v.firstRow;
		ref.lastRow = v.lastRow;
		ref.firstColumn = v.firstColumn;
		ref.lastColumn = v.lastColumn;
		ref.refType = value.getType();
		return ref;
	}

	/** The index of the reference's sheet in its book, or -1 when it has none. */
	public int getFirstSheetIndex(String bookName) {
		return sheet == null ? -1 : sheet.getIndex();
	}

	public int getLastSheetIndex(String bookName) {
		return getFirstSheetIndex(bookName);
	}
}
