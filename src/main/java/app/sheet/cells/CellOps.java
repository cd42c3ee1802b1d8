package app.sheet.cells;

import app.model.sheet.Workbook2;

import emo.doors.undo.EditAction;

/** Book-level steps of copying sheets. */
public class CellOps {
	private static boolean batch = true;

	/** Marks the book changed; nothing of it needs undoing. */
	public static EditAction markBookChanged(Workbook2 book, int what) {
		book.getDocument().setModified(true);
		return null;
	}

	/** Starts a batch of style renames. */
	public static void beginBatch() {
		batch = true;
	}

	public static void setBatch(boolean on) {
		batch = on;
	}

	/**
	 * Renames the style indexes of a copied sheet that clash with the target book's; the styles
	 * here belong to one pool per book, so none clash and nothing needs undoing.
	 */
	public static EditAction sheetRefEvent(Object host, int srcBook, int srcSheet, int dstBook, int dstSheet) {
		return null;
	}
}
