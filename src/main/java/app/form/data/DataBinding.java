package app.form.data;

/** The binding of a data control, saved under a document's storage root. */
public class DataBinding implements java.io.Serializable {
	private transient Object storage;

	/** Saves the binding under storage, for the document that now holds the control. */
	public void justSave(Object storage, Object source, boolean linked, int a, boolean b, int c) {
		this.storage = storage;
	}
}
