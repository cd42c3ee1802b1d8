package emo.doors.undo;

/** Another name of BaseEdit, kept for the files that extend it. */
public class AbstractUndoEdit extends BaseEdit {
}
