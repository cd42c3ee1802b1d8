/*
 * Keeps a document's object records as arrays in a map under increasing ids; ids start at 1 and a
 * removed id is never handed out again, since lastId only grows.
 */
package emo.doors;

import java.util.HashMap;

/** Records of a sheet's objects, each an Object[] under an id from 1. */
public class ObjectStore {
	private Document document;
	private HashMap records = new HashMap();
	private int lastId;

	public ObjectStore(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	public Object[] getRecord(int id) {
		return (Object[]) records.get(Integer.valueOf(id));
	}

	public int addRecord(Object[] record) {
		records.put(Integer.valueOf(++lastId), record);
		return lastId;
	}

	/**
	 * Throws NullPointerException for an unknown id, because getRecord then returns null.
	 */
	public void setRecordField(int id, int index, Object value) {
		getRecord(id)[index] = value;
	}

	public void removeRecord(int id) {
		records.remove(Integer.valueOf(id));
	}
}
