package app.sheet.formula.core.values;

import app.formula.eval.FormulaEngine;

import emo.doors.errors.ErrorTexts;

/**
 * A value met while evaluating a formula: empty, a number, a text, a boolean or an error; the
 * subclasses hold references and arrays. An error is also kept as a formula cell's value.
 */
public class FormulaValue implements java.io.Serializable {
	public static final short EMPTY = 0, NUMBER = 1, TEXT = 2, BOOLEAN = 3, REFERENCE = 4,
			ERROR = 5, ARRAY = 16;
	private short type;
	/** A Double, String, Boolean or Short error code, by type. */
	public Object value;

	public FormulaValue(short type, Object value) {
		this.type = type;
		this.value = value;
	}

	/** The value of a plain object: null, Number, String, Boolean or an error value. */
	public static FormulaValue of(Object o) {
		if (o instanceof FormulaValue)
			return (FormulaValue) o;
		if (o instanceof Number)
			return new FormulaValue(NUMBER, Double.valueOf(((Number) o).doubleValue()));
		if (o instanceof String)
			return new FormulaValue(TEXT, o);
		if (o instanceof Boolean)
			return new FormulaValue(BOOLEAN, o);
		return new FormulaValue(EMPTY, null);
	}

	public static FormulaValue error(int code) {
		return new FormulaValue(ERROR, Short.valueOf((short) code));
	}

	public short getType() {
		return type;
	}

	public boolean isError() {
		return type == ERROR;
	}

	public boolean equals(Object o) {
		return o instanceof FormulaValue && ((FormulaValue) o).type == type
				&& (value == null ? ((FormulaValue) o).value == null : value.equals(((FormulaValue) o).value));
	}

	public int hashCode() {
		return type + (value == null ? 0 : value.hashCode());
	}

	public String toString() {
		return type == ERROR ? ErrorTexts.get(((Short) value).intValue()) : FormulaEngine.formatValue(value);
	}
}
