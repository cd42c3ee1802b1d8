package emo.doors;

import app.core.sheet.Sheet;

import emo.system.link.base.Link;

import java.util.HashMap;
import java.util.Vector;

/**
 * The item tables of a sheet, each a list of slots: 79 holds the range links that write into the
 * sheet, 80 the cell links that read from it. A link put into a slot learns its target document.
 */
public class DocumentModel implements DoorTable {
	private Sheet owner;
	private HashMap tables = new HashMap();

	public DocumentModel(Sheet owner) {
		this.owner = owner;
	}

	private Vector table(int table) {
		Vector v = (Vector) tables.get(Integer.valueOf(table));
		if (v == null)
			tables.put(Integer.valueOf(table), v = new Vector());
		return v;
	}

	/** Puts the item in the first free slot and returns it. */
	public int addItem(int table, Object item) {
		Vector v = table(table);
		int slot = v.indexOf(null);
		if (slot < 0) {
			slot = v.size();
			v.add(null);
		}
		setItem(table, slot, item);
		return slot;
	}

	public Object getItem(int table, int index) {
		Vector v = table(table);
		return index >= 0 && index < v.size() ? v.get(index) : null;
	}

	public void setItem(int table, int index, Object item) {
		if (index < 0)
			return;
		Vector v = table(table);
		while (v.size() <= index)
			v.add(null);
		v.set(index, item);
		// A book read without the program (a conversion) binds no link.
		if (item instanceof Link && owner.getBook().getDocument().getHost() != null)
			((Link) item).setTarget(owner.getBook().getDocument().getBinder(), index);
	}

	public int getItemCount(int table) {
		return table(table).size();
	}

	public Object get(int table, int index) {
		return getItem(table, index);
	}

	public void set(int table, int index, Object item) {
		setItem(table, index, item);
	}

	public int count(int table) {
		return getItemCount(table);
	}

	public Sheet getOwner() {
		return owner;
	}

	/** The model that keeps the sheet's tables: this one. */
	public DocumentModel getMainModel() {
		return this;
	}
}
