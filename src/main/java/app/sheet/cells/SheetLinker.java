package app.sheet.cells;

import app.core.sheet.Sheet;

import emo.doors.undo.EditAction;

/** Links a sheet's formulas to the sheet that takes its place; formulas here name sheets by id. */
public class SheetLinker {
	public static EditAction linkSheets(Sheet src, Sheet dst) {
		return null;
	}
}
