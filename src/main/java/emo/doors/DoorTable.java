package emo.doors;

/** A sheet's item tables, as the link files read them; DocumentModel is the one implementation. */
public interface DoorTable {
	Object get(int table, int index);

	void set(int table, int index, Object item);

	int count(int table);

	app.core.sheet.Sheet getOwner();
}
