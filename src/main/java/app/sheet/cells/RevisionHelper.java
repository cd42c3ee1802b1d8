package app.sheet.cells;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.model.sheet.CommentRecord;
import app.model.sheet.Workbook2;
import app.sheet.formula.refs.FormulaText;

import emo.doors.CellRange;
import emo.doors.DataTable;
import emo.doors.undo.BaseEdit;
import emo.doors.undo.CompoundEdit;
import emo.ss1.SheetTransfer;
import emo.system.MainControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Track changes on a book: highlighting, the 日志 sheet, rejecting revisions and clearing them. */
public class RevisionHelper {
	public static final String CELL = "修订单元格", RANGE = "移动范围", SHEET = "移动电子表格文档", LOG = "日志";

	/** Whether the book tracks its changes: table 600010, entry (1, 1). */
	public static boolean isTracking(Workbook2 book) {
		return Boolean.TRUE.equals(book.getTable(600010).get(1, 1));
	}

	/** The records under keys 1, 2, ... up to the first gap. */
	public static ArrayList records(Workbook2 book) {
		ArrayList list = new ArrayList();
		DataTable t = book.getTable(0);
		for (int n = 1; t.get(20, n) != null; n++)
			list.add(t.get(20, n));
		return list;
	}

	/** The highlight and the 日志 sheet (when asked for) follow the records; the views are shown again. */
	public static void refresh(Workbook2 book) {
		if (Boolean.TRUE.equals(book.getTable(600010).get(1, 5)) && isTracking(book))
			showRevisions(book);
		if (Boolean.TRUE.equals(book.getTable(600010).get(1, 6)) && isTracking(book))
			writeLog(book);
		if (book.getDocument().getHost() != null)
			book.getDocument().getHost().refreshViews();
	}

	/** The 日志 sheet lists every record: number, date, author, type, sheet, block, new and old value. */
	private static void writeLog(Workbook2 book) {
		Sheet log = book.findSheet(LOG);
		if (log == null)
			log = book.insertSheet(book.getSheetCount(), LOG);
		log.clearCells(0, 0, Sheet.MAX_ROWS - 1, 10);
		String[] head = { "操作号", "日期", "修订人", "修订类型", "工作表", "区域", "新值", "旧值", "结果" };
		for (int c = 0; c < head.length; c++)
			log.setCellValue(0, c, head[c]);
		SimpleDateFormat when = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int row = 1;
		for (Object o : records(book)) {
			CommentRecord r = (CommentRecord) o;
			Sheet sheet = r.getType().equals(CELL) ? book.getSheet(r.getSheetId())
					: book.getSheetAt(Math.max(0, r.getSourceIndex()));
			CellRange b = r.getRange();
			Object[] line = { Double.valueOf(r.getKey()), when.format(new Date(r.getTime())), r.getAuthor(), r.getType(),
					sheet == null ? "" : sheet.getName(),
					b == null ? "" : FormulaText.columnName(b.getStartColumn()) + (b.getStartRow() + 1),
					r.getNewEntry() == null ? "" : r.getNewEntry().toString(), r.getOldEntry() == null ? "" : r.getOldEntry().toString(),
					r.isRejected() ? "已拒绝" : r.isAccepted() ? "已接受" : "" };
			for (int c = 0; c < line.length; c++)
				log.setCellValue(row, c, line[c]);
			row++;
		}
	}

	/** Writes a revised cell's old entry back, as one undoable step. */
	public static boolean rejectCellChange(Workbook2 book, CommentRecord record) {
		Sheet sheet = book.getSheet(record.getSheetId());
		if (sheet == null)
			return false;
		CellRange r = record.getRange();
		ArrayList before = new ArrayList(), after = new ArrayList();
		before.add(new CellEntry[][] { { sheet.getCell(r.getStartRow(), r.getStartColumn()) } });
		after.add(new CellEntry[][] { { record.getOldEntry() } });
		int[] ids = { sheet.getId() };
		CellRestoreAction restore = new CellRestoreAction(MainControl.instance, book.getDocument().getBookName(), ids, r, after, before);
		restore.redo();
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(restore);
		edit.addEdit(new RangeToggleAction(book, ids, r.getStartRow(), r.getStartColumn(), r.getEndRow(), r.getEndColumn()));
		edit.end();
		CommandRunner.record(edit, book, "拒绝修订");
		return true;
	}

	/** Moves a moved block back, as one undoable step. */
	public static boolean rejectRangeMove(Workbook2 book, final CommentRecord record) {
		final Workbook2 b = book;
		/** Moves the block back (and, on undo, forward again). */
		class MoveBack extends BaseEdit {
			void move(boolean back) {
				CellRange from = back ? record.getTargetRange() : record.getSourceRange();
				CellRange to = back ? record.getSourceRange() : record.getTargetRange();
				int src = back ? record.getTargetIndex() : record.getSourceIndex();
				int dst = back ? record.getSourceIndex() : record.getTargetIndex();
				RangeMoves.undoing = true;
				if (src >= 0 && dst >= 0 && src != dst)
					RangeMoves.moveAcrossSheets(b, src, dst, from.getStartRow(), from.getStartColumn(), from.getRowCount(),
							from.getColumnCount(), to.getStartRow(), to.getStartColumn());
				else {
					// Within one sheet: the record's sheet, which stays the same when sheets are reordered.
					Sheet s = b.getSheet(record.getSheetId()) != null ? b.getSheet(record.getSheetId()) : b.getActiveSheet();
					RangeMoves.move(s, s, from.getStartRow(), from.getStartColumn(), from.getRowCount(), from.getColumnCount(),
							to.getStartRow(), to.getStartColumn());
				}
				RangeMoves.undoing = false;
			}

			public boolean undo() {
				if (!super.undo())
					return false;
				move(false);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				move(true);
				return true;
			}
		}
		MoveBack edit = new MoveBack();
		edit.move(true);
		CommandRunner.record(edit, book, "拒绝修订");
		return true;
	}

	/** Moves a moved sheet back to its place (one undoable step). */
	public static boolean rejectSheetMove(Workbook2 book, CommentRecord record) {
		int at = record.getTargetIndex(), back = record.getSourceIndex();
		if (at < 0 || at >= book.getSheetCount())
			return false;
		RangeMoves.undoing = true;
		SheetTransfer.moveSheets(book, back > at ? back + 1 : back, new int[] { at });
		RangeMoves.undoing = false;
		return true;
	}

	/** Drops every record and the marks of their cells. */
	public static void clearRevisions(Workbook2 book) {
		for (Object o : records(book)) {
			CommentRecord r = (CommentRecord) o;
			Sheet sheet = r.getType().equals(CELL) ? book.getSheet(r.getSheetId()) : null;
			if (sheet != null && sheet.getPropertyIndex(r.getRange().getStartRow(), r.getRange().getStartColumn(), 16249) >= 0)
				sheet.resetCellAttribute(r.getRange().getStartRow(), r.getRange().getStartColumn(), 16249, 0);
		}
		book.getTable(0).clear(20);
		book.getShownRevisions().clear();
	}

	public static void removeLogSheet(Workbook2 book) {
		Sheet log = book.findSheet(LOG);
		if (log != null)
			book.removeSheet(log);
	}

	/** Highlights the pending records that pass the filter. */
	public static void showRevisions(Workbook2 book) {
		book.getShownRevisions().clear();
		for (Object o : records(book))
			if (RangeMoves.isActive((CommentRecord) o, book))
				book.getShownRevisions().add(o);
	}

	public static void hideRevisions(Workbook2 book) {
		book.getShownRevisions().clear();
	}

	/** Applies the settings kept in table 600010: the highlight and the 日志 sheet follow them. */
	public static void saveSettings(Workbook2 book) {
		refresh(book);
	}
}
