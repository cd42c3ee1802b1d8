package emo.ss1;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.model.sheet.CommentRecord;
import app.sheet.action.SheetSnapshotAction;
import app.sheet.cells.RangeMoveCommand;
import app.sheet.cells.RangeMoves;
import app.sheet.cells.RevisionHelper;
import app.sheet.copy.SheetCopier;
import app.sheet.copy.SheetCopy;

import emo.doors.undo.BaseEdit;
import emo.doors.undo.CompoundEdit;

import java.util.Vector;

/** Inserts, removes, copies and moves sheets, within a book or between books, with undo. */
public class SheetTransfer {
	/** Undo of a sheet put into (or taken out of) a book at a position. */
	static class SheetListEdit extends BaseEdit {
		private Workbook2 book;
		private Sheet sheet;
		private int index;
		private boolean inserted;

		SheetListEdit(Workbook2 book, Sheet sheet, int index, boolean inserted) {
			this.book = book;
			this.sheet = sheet;
			this.index = index;
			this.inserted = inserted;
		}

		private void flip(boolean insert) {
			if (insert)
				book.addSheet(index, sheet);
			else
				book.removeSheet(sheet);
		}

		public boolean undo() {
			if (!super.undo())
				return false;
			flip(!inserted);
			return true;
		}

		public boolean redo() {
			if (!super.redo())
				return false;
			flip(inserted);
			return true;
		}
	}

	/** A name not yet used in the book: the name itself, else with " (2)", " (3)", ... */
	public static String uniqueName(Workbook2 book, String name) {
		String n = name;
		for (int i = 2; book.indexOfSheet(n) >= 0; i++)
			n = name + " (" + i + ")";
		return n;
	}

	/** Inserts a new empty sheet at a position, as one undoable step, and makes it active. */
	public static Sheet insertSheet(Workbook2 book, int index, String name) {
		Sheet sheet = book.insertSheet(index, uniqueName(book, name));
		book.setActiveSheet(index);
		CommandRunner.record(new SheetListEdit(book, sheet, index, true), book, "插入工作表");
		return sheet;
	}

	/** Removes a sheet, as one undoable step. */
	public static void removeSheet(Workbook2 book, Sheet sheet) {
		int index = book.getSheets().indexOf(sheet);
		book.removeSheet(sheet);
		CommandRunner.record(new SheetListEdit(book, sheet, index, false), book, "删除工作表");
	}

	/** Removes sheets, as one undoable step. */
	public static void removeSheets(Workbook2 book, Vector sheets) {
		CompoundEdit edit = new CompoundEdit();
		for (Object o : sheets) {
			Sheet sheet = (Sheet) o;
			edit.addEdit(new SheetListEdit(book, sheet, book.getSheets().indexOf(sheet), false));
			book.removeSheet(sheet);
		}
		edit.end();
		CommandRunner.record(edit, book, "删除工作表");
	}

	/** Moves the sheets at some positions before the sheet at a position, as one undoable step. */
	public static void moveSheets(Workbook2 book, int position, int[] indexes) {
		Vector moved = new Vector();
		for (int i : indexes)
			moved.add(book.getSheetAt(i));
		Sheet before = position < book.getSheetCount() ? book.getSheetAt(position) : null;
		CompoundEdit edit = new CompoundEdit();
		for (Object o : moved) {
			edit.addEdit(new SheetListEdit(book, (Sheet) o, book.getSheets().indexOf(o), false));
			book.removeSheet((Sheet) o);
		}
		int at = before == null || moved.contains(before) ? book.getSheetCount() : book.getSheets().indexOf(before);
		for (Object o : moved) {
			book.addSheet(at, (Sheet) o);
			edit.addEdit(new SheetListEdit(book, (Sheet) o, at++, true));
		}
		// A tracked book records a sheet moved within it as a revision.
		if (indexes.length == 1 && RevisionHelper.isTracking(book) && !RangeMoves.undoing && !CommandRunner.running)
			edit.addEdit(new RangeMoveCommand(book, RangeMoves.record(book,
					new CommentRecord(RevisionHelper.SHEET, indexes[0], book.getSheets().indexOf(moved.get(0)), null, null))));
		edit.end();
		CommandRunner.record(edit, book, "移动工作表");
	}

	/** Renames a sheet, as one undoable step. */
	public static void renameSheet(Workbook2 book, final Sheet sheet, final String name) {
		final String old = sheet.getName();
		sheet.setName(name);
		CommandRunner.record(new BaseEdit() {
			public boolean undo() {
				if (!super.undo())
					return false;
				sheet.setName(old);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				sheet.setName(name);
				return true;
			}
		}, book, "重命名工作表");
	}

	/**
	 * Copies (mode 1, through SheetCopier) or moves (mode 2, through SheetCopy, then the source
	 * sheet leaves its book) sheets of src into target before the sheet named before (null: at
	 * the end). A new book loses the sheets it was made with first, so that the names meet no
	 * sheet. One undo step on the target's document takes the whole transfer back.
	 */
	public static void transfer(Workbook2 src, Vector sheets, Workbook2 target, String before, int mode,
			boolean newBook) {
		Vector initial = newBook ? new Vector(target.getSheets()) : new Vector();
		int from = sheets.isEmpty() ? -1 : src.getSheets().indexOf(sheets.get(0));
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(new SheetSnapshotAction(target));
		for (Object o : initial) {
			edit.addEdit(new SheetListEdit(target, (Sheet) o, 0, false));
			target.removeSheet((Sheet) o);
		}
		int at = before == null ? -1 : target.indexOfSheet(before);
		if (at < 0)
			at = target.getSheetCount();
		Sheet first = null;
		for (int i = 0; i < sheets.size(); i++) {
			Sheet s = (Sheet) sheets.get(i);
			String name = s.getName();
			Sheet dst = target.insertSheet(at, uniqueName(target, name));
			edit.addEdit(new SheetListEdit(target, dst, at, true));
			if (mode == 1)
				edit.addEdit(SheetCopier.copySheet(s, dst));
			else {
				edit.addEdit(SheetCopy.copySheet(s, dst));
				edit.addEdit(new SheetListEdit(src, s, src.getSheets().indexOf(s), false));
				src.removeSheet(s);
				dst.setName(name);
			}
			at = target.getSheets().indexOf(dst) + 1;
			if (first == null)
				first = dst;
		}
		// A tracked book records a sheet moved within it as a revision.
		if (mode == 2 && src == target && first != null && RevisionHelper.isTracking(src) && !RangeMoves.undoing
				&& !CommandRunner.running)
			edit.addEdit(new RangeMoveCommand(src, RangeMoves.record(src,
					new CommentRecord(RevisionHelper.SHEET, from, target.getSheets().indexOf(first), null, null))));
		edit.end();
		if (first != null)
			target.setActiveSheet(target.getSheets().indexOf(first));
		CommandRunner.record(edit, target, mode == 1 ? "复制工作表" : "移动工作表");
	}
}
