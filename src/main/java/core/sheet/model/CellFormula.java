package core.sheet.model;

import app.model.book.Formula;
import app.sheet.formula.core.FormulaParser;

import emo.ss1.FormulaCellEntry;

/**
 * A formula as a cell: its parsed expression, whose relative references are offsets from the
 * cell, and as content its last computed value. Kind 0 is a plain formula, 1 a member of a
 * shared formula group, 2 a cell of an array formula.
 */
public class CellFormula extends FormulaCellEntry implements Formula {
	/** Flag 2: the formula keeps its text form. */
	public static final int HAS_TEXT = 2;
	private FormulaParser.Node expression;
	private int kind, sharedId, flags = HAS_TEXT, options;
	private Object sheetKey;

	public CellFormula(FormulaParser.Node expression) {
		super(null);
		this.expression = expression;
	}

	/** The same formula cell with another expression. */
	public CellFormula withExpression(FormulaParser.Node expression) {
		CellFormula f = (CellFormula) clone();
		f.expression = expression;
		return f;
	}

	public FormulaParser.Node getExpression() {
		return expression;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind, int sharedId) {
		this.kind = kind;
		this.sharedId = sharedId;
	}

	public int getSharedId() {
		return sharedId;
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(boolean on, int flag) {
		flags = on ? flags | flag : flags & ~flag;
	}

	public void setOption(int option) {
		options |= 1 << option;
	}

	/** Whether the formula calls a function whose value changes at every calculation; none does. */
	public boolean isVolatile() {
		return false;
	}

	public Object getCachedValue() {
		return content;
	}

	public void setValue(Object value) {
		content = value;
	}

	public void setSheetKey(Object key) {
		sheetKey = key;
	}

	/** Copies are made at each place the formula is used, since its value is its own. */
	public int getType() {
		return 2;
	}
}
