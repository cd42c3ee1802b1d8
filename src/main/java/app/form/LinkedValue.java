package app.form;

import emo.doors.Document;

/** A cell value that is resolved against the document it came from. */
public class LinkedValue implements java.io.Serializable {
	private Object value;

	public Object resolve(Document document) {
		return value;
	}
}
