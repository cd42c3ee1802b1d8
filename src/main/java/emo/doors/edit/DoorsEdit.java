package emo.doors.edit;

import emo.doors.undo.EditAction;

/** Another name of EditAction, kept for the files that use it. */
public interface DoorsEdit extends EditAction {
}
