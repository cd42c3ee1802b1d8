package app.model.sheet;

/** One cell: its content is a Double, a String or null. */
public class CellEntry {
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
