package base.model.sheet;

import app.sheet.formula.core.FormulaParser;

import core.sheet.model.CellFormula;

/** A formula that is a bare reference, such as =$A$1:$C$9, as the parser gives it. */
public class ReferenceExpression extends CellFormula {
	public ReferenceExpression(FormulaParser.Node expression) {
		super(expression);
	}
}
