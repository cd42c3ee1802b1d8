package emo.ss1.cellutil;

import app.core.sheet.Sheet;

import emo.doors.undo.EditAction;
import emo.ss1.edit.SheetRangeEdit;

/** Clears the cells of whole rows or columns, as a cut does to its source, with undo. */
public class LineCleaner {
	public static EditAction clearRows(Sheet sheet, int first, int last, int mode) {
		SheetRangeEdit edit = new SheetRangeEdit(sheet, first, 0, last, Sheet.MAX_COLUMNS - 1);
		sheet.clearCells(first, 0, last, Sheet.MAX_COLUMNS - 1);
		return edit;
	}

	public static EditAction clearColumns(Sheet sheet, int first, int last, int mode) {
		SheetRangeEdit edit = new SheetRangeEdit(sheet, 0, first, Sheet.MAX_ROWS - 1, last);
		sheet.clearCells(0, first, Sheet.MAX_ROWS - 1, last);
		return edit;
	}
}
