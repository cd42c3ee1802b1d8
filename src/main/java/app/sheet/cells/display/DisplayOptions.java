package app.sheet.cells.display;

import app.model.sheet.Workbook2;

/** The display settings of a book chosen by number; a book here has one display, so none is chosen. */
public class DisplayOptions {
	public static void apply(Workbook2 book, int index) {
	}
}
