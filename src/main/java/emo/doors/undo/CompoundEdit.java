/*
 * Groups edits so that one undo or redo applies to all of them; children are taken until end() is
 * called, and disposing the group disposes each child.
 */
package emo.doors.undo;

import java.util.Vector;

/** A group of edits undone in reverse order and redone in order; null children are ignored. */
public class CompoundEdit extends BaseUndoAction {
	private Vector edits = new Vector();
	private boolean ended;

	public void addEdit(EditAction edit) {
		if (edit != null && !ended)
			edits.add(edit);
	}

	public void add(EditAction edit) {
		addEdit(edit);
	}

	public void append(EditAction edit) {
		addEdit(edit);
	}

	public void end() {
		ended = true;
	}

	public void finish() {
		end();
	}

	public boolean isEmpty() {
		return edits.isEmpty();
	}

	public boolean undo() {
		// The group's own state is checked first, so a second undo in a row returns false and
		// touches no child; each child's result is ignored.
		if (!super.undo())
			return false;
		for (int i = edits.size() - 1; i >= 0; i--)
			((EditAction) edits.get(i)).undo();
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		for (int i = 0; i < edits.size(); i++)
			((EditAction) edits.get(i)).redo();
		return true;
	}

	public void dispose() {
		super.dispose();
		for (int i = 0; i < edits.size(); i++)
			((EditAction) edits.get(i)).dispose();
		edits.clear();
	}
}
