package emo.ss1;

import app.model.sheet.CellEntry;

/** A cell that must be copied in full, never shared, when it is copied. */
public class FormulaCellEntry extends CellEntry {
	public FormulaCellEntry(Object content) {
		super(content);
	}
}
