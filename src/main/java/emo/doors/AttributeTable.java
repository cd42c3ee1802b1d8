package emo.doors;

import app.core.sheet.StylePool;

/** The attribute table of a document: the styles of its book by index, and object records by id. */
public class AttributeTable {
	private StylePool pool;

	public AttributeTable(StylePool pool) {
		this.pool = pool;
	}

	public StylePool getPool() {
		return pool;
	}

	/** The first id of an object record (such as a border style), above every style index. */
	public static final int FIRST_RECORD = 0x100000;
	private java.util.HashMap records = new java.util.HashMap();
	private int lastRecord = FIRST_RECORD - 1;

	/** Keeps an object record; returns its id. */
	public int addRecord(Object[] record) {
		records.put(Integer.valueOf(++lastRecord), record);
		return lastRecord;
	}

	/** An object record, or a style as a record of one slot. */
	public Object[] getEntry(int id) {
		Object[] record = (Object[]) records.get(Integer.valueOf(id));
		return record != null ? record : new Object[] { pool.getEntry(id) };
	}

	public void setEntry(int id, int slot, Object value) {
		((Object[]) records.get(Integer.valueOf(id)))[slot] = value;
	}
}
