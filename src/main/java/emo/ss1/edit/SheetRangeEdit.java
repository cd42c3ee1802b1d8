package emo.ss1.edit;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;

import emo.doors.undo.BaseEdit;

/**
 * Snapshot undo of a cell block: made before the change, it keeps the old cells; undo puts them
 * back and keeps the new ones for redo.
 */
public class SheetRangeEdit extends BaseEdit {
	private Sheet sheet;
	private int r1, c1, r2, c2;
	private CellEntry[][] before, after;

	public SheetRangeEdit(Sheet sheet, int r1, int c1, int r2, int c2) {
		this.sheet = sheet;
		this.r1 = r1;
		this.c1 = c1;
		this.r2 = r2;
		this.c2 = c2;
		before = snapshot();
	}

	private CellEntry[][] snapshot() {
		CellEntry[][] cells = new CellEntry[r2 - r1 + 1][c2 - c1 + 1];
		for (int r = r1; r <= r2; r++)
			for (int c = c1; c <= c2; c++)
				cells[r - r1][c - c1] = sheet.getCell(r, c);
		return cells;
	}

	private void restore(CellEntry[][] cells) {
		for (int r = r1; r <= r2; r++)
			for (int c = c1; c <= c2; c++)
				sheet.setCell(r, c, cells[r - r1][c - c1]);
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		after = snapshot();
		restore(before);
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		restore(after);
		return true;
	}
}
