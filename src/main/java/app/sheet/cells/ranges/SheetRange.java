package app.sheet.cells.ranges;

import app.core.sheet.Sheet;

import emo.doors.CellRange;

/** A block of cells together with its sheet. */
public class SheetRange extends CellRange {
	private Sheet sheet;

	public SheetRange(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
		super(startRow, startColumn, endRow, endColumn);
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return sheet;
	}
}
