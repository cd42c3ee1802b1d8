package office.doc.model;

/** A defined name as the filters look it up: its name and whether it belongs to one sheet. */
public interface NamedRange {
	String getName();

	boolean isLocal();

	int getSheetId();
}
