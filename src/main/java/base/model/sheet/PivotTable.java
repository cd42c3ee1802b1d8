package base.model.sheet;

import app.core.sheet.Sheet;

import emo.doors.CellRange;

/** A pivot table on a sheet: the block it fills. */
public interface PivotTable {
	CellRange getRange();

	Sheet getSheet();

	/** Empties the table's cells. */
	void reset();
}
