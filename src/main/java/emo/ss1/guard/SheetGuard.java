package emo.ss1.guard;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.system.MessageBox;

/** Whether a book may be changed: a protected book refuses, with message w11414. */
public class SheetGuard {
	/** Whether the book is protected (property (0, 1, 11) set). */
	public static boolean isProtected(Workbook2 book) {
		return book != null && book.getProperty(0, 1, 11) != null;
	}

	private static boolean allowed(Workbook2 book) {
		if (!isProtected(book))
			return true;
		MessageBox.show("w11414");
		return false;
	}

	public static boolean canCreateBook(Workbook2 book) {
		return true;
	}

	public static boolean canMoveSheets(Workbook2 book, Sheet[] sheets, Workbook2 target) {
		return allowed(book) && allowed(target);
	}

	public static boolean canCopySheets(Workbook2 book, Workbook2 target) {
		return allowed(target);
	}
}
