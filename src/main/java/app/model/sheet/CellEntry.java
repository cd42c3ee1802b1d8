package app.model.sheet;

import emo.doors.Copyable;

/** One cell: its content is a Double, a String or null. */
public class CellEntry implements Copyable {
	private Object content;

	public CellEntry(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	public Object getValue() {
		return content;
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

	/** The text shown in the grid: whole numbers without a decimal point. */
	public String toString() {
		if (content instanceof Double) {
			double d = ((Double) content).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				return Long.toString((long) d);
		}
		return content == null ? "" : content.toString();
	}
}
