package app.model.sheet;

import app.formula.eval.FormulaEngine;

import emo.doors.Copyable;

/** One cell: its content is a Double, a String, a Boolean, an error value or null. */
public class CellEntry implements Copyable {
	protected Object content;
	/** The cell's format, or null for the default one. */
	private CellFormat format;
	/** The index of the cell's style in the book's style pool, or -1. */
	private int colorIndex = -1;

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

	/** The value of an int attribute of the cell, or -1; a plain cell has none. */
	public int getAttribute(int id) {
		return -1;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	/** The same cell with another style index. */
	public CellEntry withColorIndex(int index) {
		CellEntry c = (CellEntry) clone();
		c.colorIndex = index;
		return c;
	}

	public CellEntry copy() {
		return (CellEntry) clone();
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
