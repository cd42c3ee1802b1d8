package emo.doors.edit;

import emo.doors.undo.CompoundEdit;

/** Another name of CompoundEdit, kept for the files that use it. */
public class CompoundDoorsEdit extends CompoundEdit {
}
