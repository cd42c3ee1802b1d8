package app.link.clip;

import app.core.sheet.Sheet;
import app.sheet.formula.refs.FormulaText;
import app.sheet.view.SheetView;

import emo.doors.CellRange;
import emo.doors.DocumentModel;

/** Helpers of the link cells: their text, their repaint, and breaking the link of a cell. */
public class IconSetEditor {
	/** The block as text with its sheet, such as 工作表1!A1:C2. */
	public static String getRangeText(Sheet sheet, int col, int row, int width, int height) {
		String text = sheet.getName() + "!" + FormulaText.columnName(col) + (row + 1);
		return width == 1 && height == 1 ? text
				: text + ":" + FormulaText.columnName(col + width - 1) + (row + height);
	}

	/** Shows the block's cells again. */
	public static void repaint(int col, int row, int width, int height, Sheet sheet) {
		sheet.fireChange(0x1000000);
	}

	public static void repaintCells(SheetView view, Sheet sheet, int col, int row, int width, int height, boolean all) {
		if (view != null)
			view.refresh();
		else
			repaint(col, row, width, height, sheet);
	}

	/** Breaks the link of the block written into that cell, as one undo step. */
	public static void removeLinkAt(Sheet sheet, int col, int row) {
		DocumentModel m = sheet.getModel();
		for (int i = 0; i < m.getItemCount(79); i++)
			if (m.getItem(79, i) instanceof RangeLink && ((RangeLink) m.getItem(79, i)).unlinkRange(new CellRange(row, col, row, col)))
				return;
	}
}
