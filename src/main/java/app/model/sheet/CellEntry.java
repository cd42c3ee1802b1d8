package app.model.sheet;

import app.formula.eval.FormulaEngine;

import emo.doors.Copyable;

/** One cell: its content is a Double, a String, a Boolean, an error value or null. */
public class CellEntry implements Copyable {
	protected Object content;
	/** The cell's format, or null for the default one. */
	private CellFormat format;

	public CellEntry(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	public Object getValue() {
		return content;
	}

	public CellFormat getFormat() {
		return format;
	}

	/** The same cell with another format. */
	public CellEntry withFormat(CellFormat format) {
		CellEntry c = (CellEntry) clone();
		c.format = format;
		return c;
	}

	/** 2 for a cell that must be copied when it is used at another place; 0 here. */
	public int getType() {
		return 0;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** The text shown in the grid. */
	public String toString() {
		return FormulaEngine.formatValue(content);
	}
}
