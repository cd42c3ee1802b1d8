/*
 * Swaps a sheet's item list (kind 0) or saved item list (kind 1) with a stored Vector: undo
 * installs the earlier list and keeps the displaced one, which redo installs again.
 */
package app.sheet.cells.action;

import app.core.sheet.Sheet;

import emo.doors.undo.BaseEdit;

import java.util.Vector;

/** Undo of a sheet's items (kind 0) or saved items (kind 1): puts the earlier list back. */
public class SheetStateAction extends BaseEdit {
	private Sheet sheet;
	private Vector before, after;
	private int kind;

	public SheetStateAction(Sheet sheet, Vector items, int kind) {
		this.sheet = sheet;
		this.before = items;
		this.kind = kind;
	}

	/**
	 * Any kind other than 0 selects the saved items; returns the list replaced.
	 */
	private Vector swap(Vector v) {
		Vector old = kind == 0 ? sheet.getItems() : sheet.getSavedItems();
		if (kind == 0)
			sheet.setItems(v);
		else
			sheet.setSavedItems(v);
		return old;
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		// The displaced list is kept so that redo can restore it.
		after = swap(before);
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		swap(after);
		return true;
	}
}
