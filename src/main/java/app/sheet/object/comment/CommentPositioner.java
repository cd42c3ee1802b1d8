/*
 * Stores a comment's new row and column, then posts the sheet's change message so it is redrawn.
 */
package app.sheet.object.comment;

import app.core.sheet.Sheet;

import emo.interfaces.graphics.ISolidObject;

/** Puts a comment at its cell. */
public class CommentPositioner {
	public static void updatePosition(Sheet sheet, ISolidObject comment, int row, int column) {
		comment.setCommentRow(row);
		comment.setCommentColumn(column);
		sheet.postMessage(0x1000000);
	}
}
