/*
 * Holds a block of cells as four inclusive bounds with plain getters and setters; no constructor
 * or setter checks that a start lies at or before its end.
 */
package emo.doors;

/** The four inclusive bounds of a block of cells. */
public class Area implements java.io.Serializable {
	/**
	 * Protected so that subclasses such as CellRange read the bounds directly.
	 */
	protected int startRow, startColumn, endRow, endColumn;

	/**
	 * Leaves every bound at 0: the single cell at row 0, column 0.
	 */
	public Area() {
	}

	public Area(int startRow, int startColumn, int endRow, int endColumn) {
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.endRow = endRow;
		this.endColumn = endColumn;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int row) {
		startRow = row;
	}

	public int getStartColumn() {
		return startColumn;
	}

	public void setStartColumn(int column) {
		startColumn = column;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int row) {
		endRow = row;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public void setEndColumn(int column) {
		endColumn = column;
	}
}
