/*
 * Deep-copies objects through DocumentRenamer; copyObjects swaps a copy of one sheet's objects
 * into another and returns the edit that undoes it.
 */
package app.common;

import app.core.sheet.Sheet;
import app.util.DocumentRenamer;

import emo.doors.undo.BaseEdit;
import emo.doors.undo.EditAction;

import java.util.Vector;

/** Deep copies, and the copy of a sheet's objects to another sheet with undo. */
public class ObjectCopier {
	public static Object copy(Object o) {
		return DocumentRenamer.deepCopy(o);
	}

	public static EditAction copyObjects(final Sheet src, final Sheet dst) {
		// Undo puts this vector back, and redo puts back the same copied vector without copying
		// again.
		final Vector before = dst.getObjects();
		final Vector after = (Vector) copy(src.getObjects());
		dst.setObjects(after);
		return new BaseEdit() {
			public boolean undo() {
				// When the base edit refuses, the objects stay as they are.
				if (!super.undo())
					return false;
				dst.setObjects(before);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				dst.setObjects(after);
				return true;
			}
		};
	}
}
