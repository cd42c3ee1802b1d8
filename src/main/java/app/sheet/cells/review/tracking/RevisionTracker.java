package app.sheet.cells.review.tracking;

import app.core.sheet.Sheet;

import emo.doors.undo.CompoundEdit;

/** The tracked revisions of a sheet, copied with it. */
public class RevisionTracker {
	/** Copies the revision records of src to dst; a sheet here keeps none. */
	public static void copyRevisions(Sheet src, Sheet dst, CompoundEdit edit) {
	}
}
