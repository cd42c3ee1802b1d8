package emo.doors.undo;

/** One undoable step. undo() and redo() return false when the step cannot be taken now. */
public interface EditAction {
	boolean undo();

	boolean redo();

	void dispose();

	void release();
}
