package app.core.sheet;

import app.model.sheet.CellEntry;

/** The entry of a whole row or column: its style index, its size and whether it is hidden. */
public class LineEntry extends CellEntry {
	/** The size in pixels, or -1 for the sheet's default. */
	private int size = -1;
	private boolean custom, hidden;

	public LineEntry() {
		super(null);
	}

	public int getSize() {
		return size;
	}

	public boolean isCustom() {
		return custom;
	}

	public boolean isHidden() {
		return hidden;
	}

	public LineEntry withSize(int size, boolean custom) {
		LineEntry e = (LineEntry) clone();
		e.size = size;
		e.custom = custom;
		return e;
	}

	public LineEntry withHidden(boolean hidden) {
		LineEntry e = (LineEntry) clone();
		e.hidden = hidden;
		return e;
	}
}
