package office.engine.sheet.layout;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import java.util.Arrays;

/** Lays rows out again after a filter changed: rows of the filter range that it does not show are hidden. */
public class RowLayout {
	public static void relayoutRows(Workbook2 book, Sheet sheet, int r1, int c, int r2, int[] heights) {
		// Filter table 216: key 1 the range {first row, end + 1}, key 2 the rows shown (null: all).
		int[] range = (int[]) book.getAttribute(sheet.getId(), 216, 1);
		int[] shown = (int[]) book.getAttribute(sheet.getId(), 216, 2);
		for (int r = Math.max(r1, 0); r <= Math.min(r2, Sheet.MAX_ROWS - 1); r++)
			sheet.setRowHidden(r, range != null && shown != null && r > range[0] && r < range[1]
					&& Arrays.binarySearch(shown, r) < 0, 1);
		sheet.postMessage(0x1000000);
	}
}
