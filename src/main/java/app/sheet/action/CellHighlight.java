package app.sheet.action;

import app.core.sheet.Sheet;

import emo.ss1.edit.SheetRangeEdit;

/** Undo of a cell attribute reset: the cell as it was. */
public class CellHighlight extends SheetRangeEdit {
	public CellHighlight(Sheet sheet, int row, int column, int attribute, int option) {
		super(sheet, row, column, row, column);
	}

	public CellHighlight(Sheet sheet, int row, int column, int attribute) {
		this(sheet, row, column, attribute, 0);
	}
}
