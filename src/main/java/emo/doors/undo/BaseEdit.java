package emo.doors.undo;

import java.io.Serializable;

/**
 * The base of every edit. It starts done; undo() is allowed once it is done and redo() once it
 * is undone, and each flips the state. A disposed edit allows neither.
 */
public class BaseEdit implements EditAction, Edit, UndoAction, UndoEdit, UndoableEdit, emo.doors.edit.DoorsEdit, Serializable {
	private boolean done = true, alive = true;

	public boolean undo() {
		if (!done || !alive)
			return false;
		done = false;
		return true;
	}

	public boolean redo() {
		if (done || !alive)
			return false;
		done = true;
		return true;
	}

	public void dispose() {
		alive = false;
	}

	public void release() {
		dispose();
	}
}
