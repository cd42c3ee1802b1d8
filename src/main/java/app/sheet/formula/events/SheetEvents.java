package app.sheet.formula.events;

import app.core.sheet.Sheet;

import emo.doors.undo.EditAction;

/** Pauses a sheet's change events while it is being copied. */
public class SheetEvents {
	public static void setUpdating(Sheet sheet, boolean on) {
		sheet.setUpdating(on);
	}

	/** Sends the sheet's change event after a copy; it needs no undo of its own. */
	public static EditAction snapshotEvent(Sheet sheet) {
		sheet.fireChange(0x1000000);
		return null;
	}
}
