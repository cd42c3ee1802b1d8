package emo.doors;

import app.core.sheet.StylePool;

/** The attribute table of a document: the styles of its book, by index. */
public class AttributeTable {
	private StylePool pool;

	public AttributeTable(StylePool pool) {
		this.pool = pool;
	}

	public StylePool getPool() {
		return pool;
	}

	public Object[] getEntry(int id) {
		return new Object[] { pool.getEntry(id) };
	}
}
