package emo.doors;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * A record table of a book: per type, records by key. The records added to a type get the keys
 * 1, 2, ...; the record of index i is the one of key i + 1.
 */
public class DataTable {
	private HashMap types = new HashMap();
	private Document document;

	public DataTable(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	private TreeMap map(int type) {
		TreeMap m = (TreeMap) types.get(Integer.valueOf(type));
		if (m == null)
			types.put(Integer.valueOf(type), m = new TreeMap());
		return m;
	}

	/** The record of a type under a key, or null. */
	public Object get(int type, int key) {
		TreeMap m = (TreeMap) types.get(Integer.valueOf(type));
		return m == null ? null : m.get(Integer.valueOf(key));
	}

	public void set(int type, int key, Object value) {
		if (value == null)
			map(type).remove(Integer.valueOf(key));
		else
			map(type).put(Integer.valueOf(key), value);
	}

	public void put(int type, int key, Object value) {
		set(type, key, value);
	}

	public void setInt(int type, int key, int value) {
		set(type, key, Integer.valueOf(value));
	}

	public int count(int type) {
		TreeMap m = (TreeMap) types.get(Integer.valueOf(type));
		return m == null ? 0 : m.size();
	}

	/** Adds a record of a type under the next key; returns its index (the key less one). */
	public int add(int type, Object record) {
		int index = count(type);
		set(type, index + 1, record);
		return index;
	}

	/** Takes off the records of a type. */
	public void clear(int type) {
		types.remove(Integer.valueOf(type));
	}

	/** Where the records of a type begin: 0 when there are any, -1 when there are none. */
	public int getIndex(int type) {
		return count(type) > 0 ? 0 : -1;
	}
}
