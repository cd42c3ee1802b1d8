package app.model.sheet;

import emo.doors.CellRange;

/** A revision record of the tracked changes: the block it covers. */
public class CommentRecord implements java.io.Serializable {
	private CellRange range;

	public CommentRecord(CellRange range) {
		this.range = range;
	}

	public CellRange getRange() {
		return range;
	}

	public void setRange(CellRange range) {
		this.range = range;
	}
}
