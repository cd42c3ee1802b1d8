package emo.doors.undo;

/** Another name of CompoundEdit, kept for the files that create it. */
public class CompoundUndoAction extends CompoundEdit {
}
