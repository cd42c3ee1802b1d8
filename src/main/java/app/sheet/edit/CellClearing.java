package app.sheet.edit;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.doors.undo.EditAction;
import emo.ss1.edit.SheetRangeEdit;

/** The undo of cells about to be replaced. */
public class CellClearing {
	public static EditAction createUndo(Workbook2 book, Sheet sheet, int row, int column, int rows, int columns) {
		return new SheetRangeEdit(sheet, row, column, row + rows - 1, column + columns - 1);
	}
}
