package office.doc.model;

/** A value wrapped for a caller that unwraps it. */
public class ValueWrapper {
	public Object value;

	public Object getValue() {
		return value;
	}
}
