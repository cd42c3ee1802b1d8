/*
 * An undo step that refreshes a cell range on several sheets, but only on every second undo or
 * redo. Both flip one shared flag, and only the flip back to false refreshes.
 */
package app.sheet.cells;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.formula.calc.RangeRefresher;

import emo.doors.undo.AbstractUndoEdit;

class RangeToggleAction extends AbstractUndoEdit {

	private Workbook2 sheet;
	private int[] sheetIds;
	private int rowStart, colStart, rowEnd, colEnd;
	/**
	 * Starts false, so the first undo or redo only sets it.
	 */
	private boolean toggled;

	RangeToggleAction(Workbook2 sheet, int[] sheetIds, int rowStart, int colStart, int rowEnd, int colEnd) {
		this.sheet = sheet;
		this.sheetIds = sheetIds;
		this.rowStart = rowStart;
		this.colStart = colStart;
		this.rowEnd = rowEnd;
		this.colEnd = colEnd;
	}

	// refreshes the range only on every second call
	private void toggle() {
		toggled = !toggled;
		if (toggled)
			return;
		// Sheets are refreshed from the last id to the first.
		for (int i = sheetIds.length - 1; i >= 0; i--) {
			Sheet s2 = sheet.getSheet(sheetIds[i]);
			RangeRefresher.refresh(sheet, s2, rowStart, colStart, rowEnd, colEnd);
		}
	}

	@Override
	public boolean undo() {
		super.undo();
		toggle();
		return true;
	}

	@Override
	public boolean redo() {
		super.redo();
		toggle();
		return true;
	}
}
