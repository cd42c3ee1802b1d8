package emo.ss1.iter;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;

/** Walks the non-empty cells of a block by row, then column. */
public class CellIterator {
	private Sheet sheet;
	private long[] keys;
	private int next;
	private long current;

	/** keys: row << 32 | column of each cell, sorted. */
	public CellIterator(Sheet sheet, long[] keys) {
		this.sheet = sheet;
		this.keys = keys;
	}

	public boolean hasNext() {
		return next < keys.length;
	}

	public CellEntry next() {
		current = keys[next++];
		return sheet.getCell(getRow(), getColumn());
	}

	public int getRow() {
		return (int) (current >>> 32);
	}

	public int getColumn() {
		return (int) current;
	}
}
