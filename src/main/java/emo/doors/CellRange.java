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
