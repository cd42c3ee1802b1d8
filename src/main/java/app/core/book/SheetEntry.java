package app.core.book;

/** A defined name of a sheet: its name and what it refers to. */
public class SheetEntry implements java.io.Serializable {
	private String name, refersTo;

	public SheetEntry(String name, String refersTo) {
		this.name = name;
		this.refersTo = refersTo;
	}

	public String getName() {
		return name;
	}

	public String getRefersTo() {
		return refersTo;
	}
}
