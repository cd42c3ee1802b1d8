package emo.doors.history;

/** Another name of BaseEdit, kept for the files that extend it. */
public class UndoableAction extends emo.doors.undo.BaseEdit {
}
