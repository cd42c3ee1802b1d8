package app.formula.eval;

import app.core.sheet.Sheet;
import app.sheet.formula.refs.ReferenceUtil;

import core.sheet.model.CellFormula;

/** Moves a formula kept at an anchor cell to a cell rowCount rows and colCount columns away. */
public class FormulaShifter {
	public static CellFormula shift(CellFormula formula, int rowCount, int colCount, Sheet sheet, int row, int col,
			boolean isColName, boolean isRowName) {
		return (CellFormula) ReferenceUtil.offset(formula, rowCount, colCount);
	}
}
