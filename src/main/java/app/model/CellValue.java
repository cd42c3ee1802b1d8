package app.model;

import emo.doors.Copyable;

/** The value side of a solver constraint: a number, or a formula (its text, such as =B1*2). */
public class CellValue implements Copyable {
	private final Double number;
	private final String formula;

	public CellValue(Double number, String formula) {
		this.number = number;
		this.formula = formula;
	}

	public Double getNumber() {
		return number;
	}

	/** The formula's text with its "=", or null for a number. */
	public String getFormula() {
		return formula;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
