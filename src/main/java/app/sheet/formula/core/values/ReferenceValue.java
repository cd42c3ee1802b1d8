package app.sheet.formula.core.values;

import app.core.sheet.Sheet;

/** A block of cells of a sheet, rows and columns from 0. */
public class ReferenceValue extends FormulaValue {
	public final Sheet sheet;
	public final int firstRow, firstColumn, lastRow, lastColumn;

	public ReferenceValue(Sheet sheet, int firstRow, int firstColumn, int lastRow, int lastColumn) {
		super(REFERENCE, null);
		this.sheet = sheet;
		this.firstRow = firstRow;
		this.firstColumn = firstColumn;
		this.lastRow = lastRow;
		this.lastColumn = lastColumn;
	}
}
