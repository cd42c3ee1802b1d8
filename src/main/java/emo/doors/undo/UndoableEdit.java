package emo.doors.undo;

/** Another name of EditAction, kept for the files that use it. */
public interface UndoableEdit extends EditAction {
}
