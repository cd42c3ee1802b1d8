package app.sheet.cells.edit;

import app.core.sheet.Sheet;
import app.sheet.cells.ValidationRange;

import emo.doors.undo.BaseEdit;

import java.util.Vector;

/**
 * Undo of a change of a sheet's validation ranges: made before the change, it keeps a copy of
 * them; undo puts the copy back and keeps the changed ranges for redo.
 */
public class ValidationEdit extends BaseEdit {
	private Sheet sheet;
	private Vector before, after;

	public ValidationEdit(Sheet sheet, Vector validations, int mode) {
		this.sheet = sheet;
		before = copy(validations);
	}

	private static Vector copy(Vector v) {
		if (v == null)
			return null;
		Vector c = new Vector();
		for (int i = 0; i < v.size(); i++)
			c.add(((ValidationRange) v.get(i)).clone());
		return c;
	}

	private void put(Vector v) {
		sheet.setValidationRanges(copy(v));
		for (int i = 0; v != null && i < v.size(); i++)
			((ValidationRange) sheet.getValidationRanges().get(i)).getRule().save(sheet.getObjectStore());
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		after = copy(sheet.getValidationRanges());
		put(before);
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		put(after);
		return true;
	}
}
