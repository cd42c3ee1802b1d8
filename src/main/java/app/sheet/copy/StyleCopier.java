/*
 * copyStyles puts clones of the source's styles on the destination and returns an edit whose undo
 * and redo set the old array or the clones again, each only after the BaseEdit's own step
 * succeeds.
 */
package app.sheet.copy;

import app.core.sheet.Sheet;
import app.core.sheet.SheetStyle;
import app.model.style.StyleEntry;

import emo.doors.undo.BaseEdit;
import emo.doors.undo.EditAction;

/** Copies the block styles of one sheet to another, with undo. */
class StyleCopier {
	static EditAction copyStyles(final Sheet src, final Sheet dst, StyleEntry[] styles) {
		final SheetStyle[] before = dst.getStyles();
		final SheetStyle[] after = copy(src.getStyles());
		dst.setStyles(after);
		return new BaseEdit() {
			public boolean undo() {
				if (!super.undo())
					return false;
				dst.setStyles(before);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				dst.setStyles(after);
				return true;
			}
		};
	}

	private static SheetStyle[] copy(SheetStyle[] styles) {
		if (styles == null)
			return null;
		SheetStyle[] c = new SheetStyle[styles.length];
		// Each style is cloned, so the destination shares no style object with the source; null
		// entries stay null.
		for (int i = 0; i < c.length; i++)
			c[i] = styles[i] == null ? null : (SheetStyle) styles[i].clone();
		return c;
	}
}
