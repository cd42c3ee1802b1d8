package app.sheet.data.model;

import emo.doors.Area;

/**
 * A control's cell link as a sheet record holds it (table 210): its type, the block it reads and
 * the cells it writes (the last one for type 2).
 */
public class CellLink extends Area implements Cloneable {
	private String bookName;
	private int index, type, firstCellRow, firstCellColumn, lastCellRow, lastCellColumn;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String name) {
		bookName = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFirstCellRow() {
		return firstCellRow;
	}

	public void setFirstCellRow(int row) {
		firstCellRow = row;
	}

	public int getFirstCellColumn() {
		return firstCellColumn;
	}

	public void setFirstCellColumn(int column) {
		firstCellColumn = column;
	}

	public int getLastCellRow() {
		return lastCellRow;
	}

	public void setLastCellRow(int row) {
		lastCellRow = row;
	}

	public int getLastCellColumn() {
		return lastCellColumn;
	}

	public void setLastCellColumn(int column) {
		lastCellColumn = column;
	}

	/** The record: {type, block (r1, c1, r2, c2), first cell, last cell}. */
	public int[] toRecord() {
		return new int[] { type, startRow, startColumn, endRow, endColumn, firstCellRow, firstCellColumn, lastCellRow,
				lastCellColumn };
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
