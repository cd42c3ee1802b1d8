package app.sheet.core.format;

import app.sheet.formula.core.values.FormulaValue;

/** The corners of the reference being moved: row and column, and the end ones (-1 for none). */
public class RefCursor {
	private static int row, col, endRow = -1, endCol = -1;

	public static int getRow() {
		return row;
	}

	public static int getCol() {
		return col;
	}

	public static int getEndRow() {
		return endRow;
	}

	public static int getEndCol() {
		return endCol;
	}

	public static void setRow(int value, FormulaValue expression) {
		row = value;
	}

	public static void setCol(int value, FormulaValue expression) {
		col = value;
	}

	public static void setEndRow(int value, FormulaValue expression) {
		endRow = value;
	}

	public static void setEndCol(int value, FormulaValue expression) {
		endCol = value;
	}
}
