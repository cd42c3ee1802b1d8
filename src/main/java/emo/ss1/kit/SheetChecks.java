package emo.ss1.kit;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.cells.RevisionHelper;
import app.sheet.data.protection.ProtectionFlags;

import emo.system.MessageBox;

import java.util.Vector;

/** Checks made before cells are written. */
public class SheetChecks {
	/** Whether the blocks may be written: not while the sheets' contents are protected (w11414). */
	public static boolean canModify(Workbook2 book, Vector ranges) {
		int[] settings = (int[]) book.getProperty(0, 1, 11);
		if (settings != null && (settings[0] & ProtectionFlags.CONTENTS) != 0) {
			MessageBox.show("w11414");
			return false;
		}
		return true;
	}

	/** Whether written cells are recorded as revisions: the book tracks its changes. */
	public static boolean hasShapes(Workbook2 book) {
		return RevisionHelper.isTracking(book);
	}

	/** Readies a block for new content; the cells here need nothing before they are written. */
	public static void prepareRange(Workbook2 book, Sheet sheet, int r1, int c1, int r2, int c2) {
	}
}
