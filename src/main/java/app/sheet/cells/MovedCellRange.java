package app.sheet.cells;

import app.core.sheet.Sheet;

import emo.doors.CellRange;

/** A part split off a rule during a move: its block, the old rule's id and the new one's. */
public class MovedCellRange {
	final Sheet sheet;
	final int oldId, newId;
	final CellRange range;

	public MovedCellRange(MoveRangePlanner planner, Sheet sheet, int oldId, int newId, CellRange range) {
		this.sheet = sheet;
		this.oldId = oldId;
		this.newId = newId;
		this.range = range;
	}
}
