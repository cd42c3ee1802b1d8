package emo.doors;

import java.util.HashMap;
import java.util.Vector;

/** The record table of a book: records by type, each type a list. */
public class DataTable {
	private HashMap types = new HashMap();

	private Vector list(int type) {
		Vector v = (Vector) types.get(Integer.valueOf(type));
		if (v == null)
			types.put(Integer.valueOf(type), v = new Vector());
		return v;
	}

	/** The record of a type at an index, or null. */
	public Object get(int type, int index) {
		Vector v = (Vector) types.get(Integer.valueOf(type));
		return v == null || index < 0 || index >= v.size() ? null : v.get(index);
	}

	public int count(int type) {
		Vector v = (Vector) types.get(Integer.valueOf(type));
		return v == null ? 0 : v.size();
	}

	/** Adds a record of a type and returns its index. */
	public int add(int type, Object record) {
		list(type).add(record);
		return list(type).size() - 1;
	}

	/** Where the records of a type begin: 0 when there are any, -1 when there are none. */
	public int getIndex(int type) {
		return count(type) > 0 ? 0 : -1;
	}
}
