package app.core.sheet;

/** A cell content that takes its value from other cells; kind 3 is copied as its value. */
public class CellLink implements java.io.Serializable {
	private int kind;
	private Object value;

	public int getKind() {
		return kind;
	}

	public Object getValue() {
		return value;
	}
}
