package app.model.cells;

import core.sheet.model.CellFormula;

/** The master formula of a shared formula group. */
public class SharedFormula {
	private CellFormula formula;

	public SharedFormula(CellFormula formula) {
		this.formula = formula;
	}

	public CellFormula getFormula() {
		return formula;
	}
}
