package app.core.sheet;

import java.util.Vector;

/** The styles of a book, by index. */
public class StylePool {
	private Vector entries = new Vector();

	public Object getEntry(int index) {
		return entries.get(index);
	}

	/** The index of the entry, added when the pool lacks an equal one. */
	public int addEntry(Object entry) {
		int i = entries.indexOf(entry);
		if (i >= 0)
			return i;
		entries.add(entry);
		return entries.size() - 1;
	}
}
