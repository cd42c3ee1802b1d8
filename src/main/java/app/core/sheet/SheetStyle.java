package app.core.sheet;

import emo.doors.CellRange;

/** A style over a block of a sheet: its kind, flags, block and value. */
public class SheetStyle implements emo.doors.Copyable {
	private int kind, flags;
	private CellRange range;
	private Object value;
	private boolean modified;

	public SheetStyle(int kind, int flags, CellRange range, Object value) {
		this.kind = kind;
		this.flags = flags;
		this.range = range;
		this.value = value;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Brings the stored form up to date after a change. */
	public void update() {
		modified = false;
	}

	public int getKind() {
		return kind;
	}

	public int getFlags() {
		return flags;
	}

	public int getStartRow() {
		return range.getStartRow();
	}

	public int getStartColumn() {
		return range.getStartColumn();
	}

	public int getEndRow() {
		return range.getEndRow();
	}

	public int getEndColumn() {
		return range.getEndColumn();
	}

	public Object getValue() {
		return value;
	}

	public Object clone() {
		return new SheetStyle(kind, flags, (CellRange) range.clone(), value);
	}
}
