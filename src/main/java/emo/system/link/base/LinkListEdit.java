package emo.system.link.base;

import emo.doors.DocumentModel;
import emo.doors.undo.BaseEdit;

/** The undo of a slot of a sheet's item table that was changed: undo puts the old item back, redo the new one. */
public class LinkListEdit extends BaseEdit {
	private DocumentModel model;
	private int table, slot;
	private Object before, after;

	public LinkListEdit(DocumentModel model, boolean main, int table, int slot, Object before, Object after) {
		this.model = main ? model.getMainModel() : model;
		this.table = table;
		this.slot = slot;
		this.before = before;
		this.after = after;
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		model.setItem(table, slot, before);
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		model.setItem(table, slot, after);
		return true;
	}
}
