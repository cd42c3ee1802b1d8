/*
 * Holds a list of CellRange blocks with the worksheet they belong to; the anchor row and column
 * come from the first block.
 */
package app.sheet;

import emo.doors.CellRange;
import emo.interfaces.ss.ma.CellArea;

import java.util.Vector;

/** Blocks of one worksheet. */
public class SpanRange implements CellArea {
	private Worksheet worksheet;
	private Vector areas;

	public SpanRange(Worksheet worksheet, Vector areas) {
		this.worksheet = worksheet;
		this.areas = areas;
	}

	public Vector getAreas() {
		return areas;
	}

	/**
	 * Needs at least one block, since areas.get(0) throws on an empty vector.
	 */
	public int getRow() {
		return ((CellRange) areas.get(0)).getStartRow();
	}

	public int getColumn() {
		return ((CellRange) areas.get(0)).getStartColumn();
	}
}
