package app.sheet.cells;

import app.core.sheet.Sheet;
import app.model.sheet.CommentRecord;
import app.model.sheet.Workbook2;

import emo.doors.CellCopier;
import emo.doors.CellRange;
import emo.doors.DataTable;
import emo.system.link.ClipItem;

/** The moves of tracked changes, and which revision records the highlight filter shows. */
public class RangeMoves {
	/** True while a revision is being taken back, so that no new record is made. */
	public static boolean undoing;

	/** Moves a block of the active sheet to another place, as a cut and paste does. */
	public static void moveRange(Workbook2 book, int row, int col, int rows, int cols, int toRow, int toCol) {
		Sheet sheet = book.getActiveSheet();
		move(sheet, sheet, row, col, rows, cols, toRow, toCol);
	}

	/** Moves a block to a sheet at another position; a sheet's own position leaves the cells in place. */
	public static void moveAcrossSheets(Workbook2 book, int from, int to, int row, int col, int rows, int cols, int toRow,
			int toCol) {
		if (from != to)
			move(book.getSheetAt(from), book.getSheetAt(to), row, col, rows, cols, toRow, toCol);
	}

	static void move(Sheet src, Sheet dst, int row, int col, int rows, int cols, int toRow, int toCol) {
		ClipItem clip = new ClipItem(src, new CellRange(row, col, row + rows - 1, col + cols - 1), true);
		src.clearCells(row, col, row + rows - 1, col + cols - 1);
		for (Object o : clip.getPlaces()) {
			long key = ((Long) o).longValue();
			int dr = (int) (key >>> 32), dc = (int) key;
			dst.setCell(toRow + dr, toCol + dc, CellCopier.copy(clip.getCell(dr, dc), src, row + dr, col + dc, dst, toRow + dr,
					toCol + dc, false));
		}
		src.getBook().recalculate();
	}

	/**
	 * Whether a pending record passes the filter of 突出显示修订 (table 600010): when (entry 8,
	 * 1 since the last save), who (entry 9: 1 everyone but me, n > 1 the user of key n - 1 of
	 * type 2) and where (entry 10, blocks).
	 */
	public static boolean isActive(CommentRecord record, Workbook2 book) {
		if (record.isProcessed())
			return false;
		DataTable t = book.getTable(600010);
		if (Boolean.TRUE.equals(t.get(1, 2)) && Integer.valueOf(1).equals(t.get(1, 8)) && record.getTime() < book.savedTime)
			return false;
		if (Boolean.TRUE.equals(t.get(1, 3)) && t.get(1, 9) instanceof Integer) {
			int who = ((Integer) t.get(1, 9)).intValue();
			String me = System.getProperty("user.name", "");
			if (who == 1 && me.equals(record.getAuthor()) || who > 1 && !record.getAuthor().equals(t.get(2, who - 1)))
				return false;
		}
		CellRange[] where = Boolean.TRUE.equals(t.get(1, 4)) ? (CellRange[]) t.get(1, 10) : null;
		if (where != null && record.getRange() != null) {
			CellRange r = record.getRange();
			for (CellRange w : where)
				if (w.getStartRow() <= r.getEndRow() && r.getStartRow() <= w.getEndRow() && w.getStartColumn() <= r.getEndColumn()
						&& r.getStartColumn() <= w.getEndColumn())
					return true;
			return false;
		}
		return true;
	}

	/** Highlights a record while revisions are shown. */
	public static void addRecord(Workbook2 book, CommentRecord record) {
		if (Boolean.TRUE.equals(book.getTable(600010).get(1, 5)))
			book.getShownRevisions().add(record);
	}

	public static void removeRecord(Workbook2 book, CommentRecord record) {
		book.getShownRevisions().remove(record);
	}

	public static void refreshAll(Workbook2 book) {
		RevisionHelper.refresh(book);
	}

	/** Adds a record to the book under the next key; its user joins the users of type 2. */
	public static CommentRecord record(Workbook2 book, CommentRecord record) {
		DataTable t = book.getTable(0);
		record.setKey(t.count(20) + 1);
		t.set(20, record.getKey(), record);
		DataTable users = book.getTable(600010);
		boolean known = false;
		for (int i = 1; users.get(2, i) != null; i++)
			known |= users.get(2, i).equals(record.getAuthor());
		if (!known)
			users.set(2, users.count(2) + 1, record.getAuthor());
		if (isActive(record, book))
			addRecord(book, record);
		refreshAll(book);
		return record;
	}
}
