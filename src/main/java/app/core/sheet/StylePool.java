package app.core.sheet;

import java.util.Vector;

/** The styles of a book, by index. */
public class StylePool {
	private Vector entries = new Vector();

	public Object getEntry(int index) {
		return entries.get(index);
	}

	/** The style of laying style b over style a: b when it is set, else a. */
	public int merge(int a, int b, short mode) {
		return b >= 0 ? b : a;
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
