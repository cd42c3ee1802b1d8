package emo.doors.undo;

/** Another name of CompoundEdit, kept for the files that use it. */
public class EditGroup extends CompoundEdit {
}
