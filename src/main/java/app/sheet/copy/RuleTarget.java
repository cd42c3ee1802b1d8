package app.sheet.copy;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.util.DocumentRenamer;

import emo.doors.undo.EditAction;
import emo.ss1.edit.SheetRangeEdit;

/** Style references, clearing and names of sheet blocks, for copying sheets. */
class RuleTarget {
	/**
	 * The references of a block to styles of other books, five characters each; a first
	 * character 2 marks one a table book cannot take. Styles here are the book's own, so there
	 * are none.
	 */
	static String collectStyleReferences(Object host, int bookIndex, int sheetIndex, int r1, int c1,
			int r2, int c2) {
		return "";
	}

	static String findExternalRef(Object host, int bookIndex, int sheetIndex, int r1, int c1, int r2,
			int c2) {
		return collectStyleReferences(host, bookIndex, sheetIndex, r1, c1, r2, c2);
	}

	/** Empties a block of a sheet and returns the undo that puts its cells back. */
	static EditAction clearRange(Sheet sheet, int r1, int c1, int r2, int c2, int mode) {
		r2 = Math.min(r2, Sheet.MAX_ROWS - 1);
		c2 = Math.min(c2, Sheet.MAX_COLUMNS - 1);
		SheetRangeEdit edit = new SheetRangeEdit(sheet, r1, c1, r2, c2);
		sheet.clearCells(r1, c1, r2, c2);
		return edit;
	}

	static EditAction rangeEvent(Sheet sheet, int r1, int c1, int r2, int c2, int mode) {
		return clearRange(sheet, r1, c1, r2, c2, mode);
	}

	/** Gives the target sheet the defined names of the source sheet. */
	static void copyRangeNames(Sheet src, Sheet dst, Workbook2 srcBook, Workbook2 dstBook) {
		dst.setEntries((app.core.book.SheetEntry[]) DocumentRenamer.deepCopy(src.getEntries()));
	}

	static void copyViews(Sheet src, Sheet dst, Workbook2 srcBook, Workbook2 dstBook) {
		copyRangeNames(src, dst, srcBook, dstBook);
	}
}
