/*
 * Computes the insertion index from the selected block and has the frame's editor shift cells
 * across the full width or height. The frame is cast to SheetView.
 */
package b.sheet.ops.insert;

import app.core.sheet.Sheet;

import b.frame.base.SheetFrame;

import emo.doors.CellRange;

/** Inserts rows (kind 5) or columns (kind 6) before or after the selection. */
public class CellInsertHelper {
	public static void insert(SheetFrame frame, int kind, int before, int count, String name) {
		CellRange b = ((app.sheet.view.SheetView) frame).getSelectedBlock();
		boolean rows = kind == 5;
		// Only before == 1 inserts at the block's start; any other value inserts after its end, so
		// rows 3–5 give 3 or 6.
		int at = rows ? (before == 1 ? b.getStartRow() : b.getEndRow() + 1)
				: (before == 1 ? b.getStartColumn() : b.getEndColumn() + 1);
		frame.getEditor().shift(frame, rows, at, count, 0, (rows ? Sheet.MAX_COLUMNS : Sheet.MAX_ROWS) - 1,
				rows ? "插入行" : "插入列");
	}
}
