package app.sheet.cells;

import emo.doors.ObjectStore;

import java.awt.Rectangle;

/** A block of a sheet with its validation rule: a start cell and row and column counts. */
public class ValidationRange implements Cloneable, java.io.Serializable {
	private int startRow, startColumn, rowCount, columnCount;
	private ValidationRule rule;

	public ValidationRange(int startRow, int startColumn, int rowCount, int columnCount, ValidationRule rule) {
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		this.rule = rule;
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

	public int getRow() {
		return getStartRow();
	}

	public int getColumn() {
		return getStartColumn();
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int count) {
		rowCount = count;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int count) {
		columnCount = count;
	}

	public int getEndRow() {
		return startRow + rowCount - 1;
	}

	public int getEndColumn() {
		return startColumn + columnCount - 1;
	}

	public ValidationRule getRule() {
		return rule;
	}

	/** The block with x the column and y the row. */
	public Rectangle getBounds() {
		return new Rectangle(startColumn, startRow, columnCount, rowCount);
	}

	public boolean contains(int row, int column) {
		return row >= startRow && row <= getEndRow() && column >= startColumn && column <= getEndColumn();
	}

	/** Removes the rule's record. */
	public void discard(ObjectStore store) {
		rule.discard(store);
	}

	/** A copy with a copy of the rule. */
	public Object clone() {
		return new ValidationRange(startRow, startColumn, rowCount, columnCount, (ValidationRule) rule.clone());
	}
}
