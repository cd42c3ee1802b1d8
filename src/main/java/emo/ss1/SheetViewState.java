package emo.ss1;

import app.core.sheet.Sheet;

/** Where a sheet is scrolled to and which cell is active. */
public class SheetViewState implements java.io.Serializable {
	public int scrollRow, scrollColumn, activeRow, activeColumn;

	public SheetViewState(Sheet sheet) {
	}

	public SheetViewState copy() {
		SheetViewState v = new SheetViewState(null);
		v.scrollRow = scrollRow;
		v.scrollColumn = scrollColumn;
		v.activeRow = activeRow;
		v.activeColumn = activeColumn;
		return v;
	}
}
