package app.sheet.cells;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.model.sheet.CommentRecord;

import emo.doors.CellRange;

/** Records the revisions of written cells while the book tracks its changes. */
public class ShapeGroupAdjuster {
	/** The number of records the last write made. */
	public static int changeCount;

	/** Records each cell of a written block; the cells were empty before. */
	public static void adjust(Sheet sheet, int row, int col, int rows, int cols, String type) {
		changeCount = 0;
		for (int r = row; r < row + rows; r++)
			for (int c = col; c < col + cols; c++)
				adjust(sheet, r, c, null, type);
	}

	/** Records a written cell with what it held before; its property 16249 is the record's index. */
	public static void adjust(Sheet sheet, int row, int col, CellEntry before, String type) {
		CommentRecord record = RangeMoves.record(sheet.getBook(), new CommentRecord(type, sheet.getId(),
				new CellRange(row, col, row, col), before, sheet.getCell(row, col)));
		sheet.setCellAttribute(row, col, 16249, record.getKey() - 1, 0);
		changeCount++;
	}
}
