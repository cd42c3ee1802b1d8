package emo.doors;

/** An inclusive rectangle of cells: rows first. */
public class CellRange extends Area implements Copyable {
	public CellRange() {
	}

	public CellRange(int startRow, int startColumn, int endRow, int endColumn) {
		super(startRow, startColumn, endRow, endColumn);
	}

	public int getStartCol() {
		return getStartColumn();
	}

	public void setStartCol(int column) {
		setStartColumn(column);
	}

	public int getEndCol() {
		return getEndColumn();
	}

	public void setEndCol(int column) {
		setEndColumn(column);
	}

	public int getRowCount() {
		return endRow - startRow + 1;
	}

	public int getColumnCount() {
		return endColumn - startColumn + 1;
	}

	public int getColCount() {
		return getColumnCount();
	}

	/** The sides of the block: left and right columns, top and bottom rows. */
	public int getLeft() {
		return startColumn;
	}

	public void setLeft(int column) {
		startColumn = column;
	}

	public int getTop() {
		return startRow;
	}

	public void setTop(int row) {
		startRow = row;
	}

	public int getRight() {
		return endColumn;
	}

	public void setRight(int column) {
		endColumn = column;
	}

	public int getBottom() {
		return endRow;
	}

	public void setBottom(int row) {
		endRow = row;
	}

	/** Whether the blocks share a cell. */
	public boolean intersects(CellRange r) {
		return r.startRow <= endRow && r.endRow >= startRow && r.startColumn <= endColumn && r.endColumn >= startColumn;
	}

	/** Whether the block holds all of r. */
	public boolean contains(CellRange r) {
		return r.startRow >= startRow && r.endRow <= endRow && r.startColumn >= startColumn && r.endColumn <= endColumn;
	}

	/** Whether the block holds the block r1, c1 to r2, c2. */
	public boolean contains(int r1, int c1, int r2, int c2) {
		return r1 >= startRow && r2 <= endRow && c1 >= startColumn && c2 <= endColumn;
	}

	/** The block's sheets, for a block that names none: -1. */
	public int getStartSheet() {
		return -1;
	}

	public int getEndSheet() {
		return -1;
	}

	public boolean sameAs(CellRange r) {
		return equals(r);
	}

	/** Whether the block has these bounds, rows first. */
	public boolean matches(int r1, int c1, int r2, int c2) {
		return startRow == r1 && startColumn == c1 && endRow == r2 && endColumn == c2;
	}

	public boolean contains(int row, int column) {
		return row >= startRow && row <= endRow && column >= startColumn && column <= endColumn;
	}

	public boolean equals(Object o) {
		if (!(o instanceof CellRange))
			return false;
		CellRange r = (CellRange) o;
		return r.startRow == startRow && r.startColumn == startColumn && r.endRow == endRow
				&& r.endColumn == endColumn;
	}

	public int hashCode() {
		return ((startRow * 31 + startColumn) * 31 + endRow) * 31 + endColumn;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
