package app.sheet.action;

import emo.doors.undo.BaseEdit;
import emo.interfaces.graphics.ISolidObject;

/** Undo of a comment box moved by the user: its anchor cell and moved mark go back. */
public class PointChange extends BaseEdit {
	private ISolidObject comment;
	private int row, column;

	public PointChange(ISolidObject comment) {
		this.comment = comment;
		row = comment.getCommentRow();
		column = comment.getCommentColumn();
	}

	private void swap(boolean moved) {
		int r = comment.getCommentRow(), c = comment.getCommentColumn();
		comment.setCommentRow(row);
		comment.setCommentColumn(column);
		comment.setCommentPointChange(moved);
		row = r;
		column = c;
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		swap(false);
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		swap(true);
		return true;
	}
}
