package app.sheet;

import app.core.sheet.Sheet;

import emo.interfaces.ss.ma.MWorksheet;

/** A worksheet of the automation API over the model's sheet. */
public class Worksheet implements MWorksheet {
	public final Sheet sheet;

	public Worksheet(Sheet sheet) {
		this.sheet = sheet;
	}
}
