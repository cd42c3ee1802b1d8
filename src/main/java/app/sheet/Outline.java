package app.sheet;

import app.model.sheet.Workbook2;

import emo.interfaces.ss.ma.OutlineAccess;

/** The outline of a book as the automation API hands it out; books here have none. */
public class Outline implements OutlineAccess {
	public Outline(Workbook2 book, Object data) {
	}
}
