package app.sheet.action;

import app.core.sheet.Sheet;

import emo.ss1.edit.SheetRangeEdit;

/** Undo of a cell attribute set over a block: the block's cells as they were. */
public class RangeMarker extends SheetRangeEdit {
	public RangeMarker(Sheet sheet, int r1, int c1, int r2, int c2, int attribute, int flag) {
		super(sheet, r1, c1, r2, c2);
	}
}
