/*
 * Captures an object format's attributes at construction and swaps them with the live format on
 * each undo or redo, so one saved copy serves both directions.
 */
package app.sheet.action;

import core.sheet.model.ObjectFormat;

import emo.doors.undo.BaseEdit;
import emo.system.MainControl;

/** The undo of a Format Object: made before the dialog changes the format, each step swaps its attributes. */
public class ObjectFormatEdit extends BaseEdit {
	private ObjectFormat format;
	/**
	 * Holds what the next undo or redo restores: the attributes from before the dialog at first,
	 * then whichever ones the last swap replaced.
	 */
	private ObjectFormat saved = new ObjectFormat(null);

	public ObjectFormatEdit(MainControl control, int documentId, int sheetId, int row, int col, ObjectFormat format) {
		this.format = format;
		copy(format, saved);
	}

	private static void copy(ObjectFormat src, ObjectFormat dst) {
		dst.setFillColor(src.getFillColor());
		dst.setFillPattern(src.getFillPattern());
		dst.setTransparency(src.getTransparency());
		dst.setLineColor(src.getLineColor());
		dst.setLineStyle(src.getLineStyle());
		dst.setLineWidth(src.getLineWidth());
		dst.setArrowStyle(src.getArrowStyle());
		dst.setRotation(src.getRotation());
		dst.setShadow(src.getShadow());
		dst.setTextAlignment(src.getTextAlignment());
		dst.setMargin(src.getMargin());
	}

	private void swap() {
		ObjectFormat now = new ObjectFormat(null);
		copy(format, now);
		copy(saved, format);
		// now keeps the attributes just replaced; after an undo it holds the dialog's result for
		// the redo.
		saved = now;
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		swap();
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		swap();
		return true;
	}
}
