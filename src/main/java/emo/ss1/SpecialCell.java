package emo.ss1;

import app.model.sheet.CellEntry;

/** A cell whose style is its own and is not inherited by neighbours. */
public class SpecialCell extends CellEntry {
	public SpecialCell(Object content) {
		super(content);
	}
}
