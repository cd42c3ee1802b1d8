package app.sheet.cells;

/** A field link of a sheet (record 213): the block it covers. */
public class FieldLink implements Cloneable {
	private String bookName;
	private int index, startRow, startColumn, endRow, endColumn;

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

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
