package app.core.embed;

import app.core.sheet.Sheet;

import java.util.HashMap;

/** The embedded objects of a sheet, by cell. */
public class EmbeddedObjectManager {
	private HashMap objects = new HashMap();

	/** Registers a copy of an embedded object for a cell of the sheet. */
	public void copyObject(Sheet sheet, int row, int column, EmbeddedObject object) {
		objects.put(((long) row << 32) | column, app.util.DocumentRenamer.deepCopy(object));
	}
}
