/*
 * Grows a block outward from one array cell while neighbouring cells hold the same expression
 * object, then returns the block spanned by the four limits.
 */
package app.sheet.cells;

import app.core.sheet.Sheet;

import core.sheet.model.CellFormula;

import emo.doors.CellRange;

/** Finds the block of an array formula: the adjacent array cells that share its expression. */
public class ArrayFormulaRanges {
	/**
	 * The start cell must hold a CellFormula, and the scan runs only along its own row and column.
	 */
	public static CellRange findRange(Sheet sheet, int row, int column) {
		CellFormula f = (CellFormula) sheet.getCell(row, column);
		int r1 = row, c1 = column, r2 = row, c2 = column;
		while (same(sheet, f, r1 - 1, column))
			r1--;
		while (same(sheet, f, r2 + 1, column))
			r2++;
		while (same(sheet, f, row, c1 - 1))
			c1--;
		while (same(sheet, f, row, c2 + 1))
			c2++;
		return new CellRange(r1, c1, r2, c2);
	}

	private static boolean same(Sheet sheet, CellFormula f, int row, int column) {
		if (row < 0 || column < 0)
			return false;
		Object o = sheet.getCell(row, column);
		// Identity, not equality: only cells sharing the one expression object count.
		return o instanceof CellFormula && ((CellFormula) o).getKind() == 2
				&& ((CellFormula) o).getExpression() == f.getExpression();
	}
}
