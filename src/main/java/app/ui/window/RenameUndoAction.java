/*
 * Undo entry that swaps a stored name between two values. Each undo or redo that the base class
 * allows writes oldName and then rotates the values, so the next call restores the other name.
 */
package app.ui.window;

import app.data.PropertyStore;
import app.core.sheet.Sheet;

import emo.doors.history.UndoableAction;

final class RenameUndoAction extends UndoableAction {
	private Sheet target;
	private PropertyStore nameStore;
	private String oldName, currentName;

	public RenameUndoAction(PropertyStore sm, String name, Sheet target) {
		this.nameStore = sm;
		this.oldName = name;
		this.target = target;
		this.currentName = sm.getName(target.getId());
	}

	@Override
	public boolean undo() {
		if (!super.undo())
			return false;

		swapName();
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo())
			return false;

		swapName();
		return true;
	}

	private void swapName() {
		nameStore.setName(target.getId(), oldName);
        target.addFlags(4194304L);

		// With old A and current B, undo writes A and leaves old B and current A; redo then writes
		// B.
		oldName = currentName;
		currentName = nameStore.getName(target.getId());
	}
}
