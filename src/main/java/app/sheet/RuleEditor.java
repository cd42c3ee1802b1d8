package app.sheet;

import app.model.sheet.Workbook2;

import emo.interfaces.ss.ma.RuleAccess;

/** The layout of a book as the automation API hands it out; it offers nothing yet. */
public class RuleEditor implements RuleAccess {
	public RuleEditor(Workbook2 book) {
	}
}
