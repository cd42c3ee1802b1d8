package emo.ss1.util;

import app.model.sheet.Workbook2;

/**
 * Moves the references of a value copied from one book to another. Formula references keep their
 * distance to the cell they are written at, so a copy needs no change of its own.
 */
public class ReferenceShifter {
	public static void shift(Object value, Workbook2 from, Workbook2 to, int dRow, int dCol) {
	}
}
