package emo.doors.edit;

import emo.doors.undo.BaseEdit;

/** Another name of BaseEdit, kept for the files that extend it. */
public class AbstractDoorsEdit extends BaseEdit {
}
