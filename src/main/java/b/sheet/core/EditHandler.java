package b.sheet.core;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.link.clip.CellShifter;
import app.link.clip.ClipLinkResolver;
import app.link.clip.LinkFactory;
import app.link.clip.RangeLink;
import app.model.sheet.Workbook2;
import app.sheet.action.PrintSettingsAction;
import app.model.sheet.CommentRecord;
import app.sheet.cells.RangeMoveCommand;
import app.sheet.cells.RangeMoves;
import app.sheet.cells.RevisionHelper;
import app.sheet.cells.ValidationRange;
import app.sheet.cells.ValidationRangeUtil;
import app.sheet.cells.edit.ValidationEdit;
import app.sheet.view.SheetView;

import b.frame.base.SheetFrame;
import b.props.SheetProperties;

import app.model.sheet.CellEntry;
import app.model.sheet.CellFormat;

import b.sheet.dialog.ChoiceDialog;


import emo.doors.CellCopier;
import emo.doors.CellRange;
import emo.doors.undo.BaseEdit;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.EditAction;
import emo.file.print.PrintSettings;
import emo.ss1.cellutil.CellArrays;
import emo.ss1.edit.SheetRangeEdit;
import emo.ss1.iter.CellIterator;
import emo.system.ClipboardManager;
import emo.system.MainControl;
import emo.system.link.ClipItem;
import emo.system.link.base.LinkHandle;

import java.util.Vector;

/** The editing operations of a sheet frame, each an undoable step on the active sheet. */
public class EditHandler {
	/** What paste special pastes. */
	public static final int PASTE_ALL = 0, PASTE_VALUES = 1, PASTE_FORMULAS = 2, PASTE_FORMATS = 3, PASTE_LINK = 4;

	/** A change of a cell's format. */
	private interface FormatChange {
		CellFormat apply(CellFormat format);
	}
	/** Undo of a change of a sheet's print settings: puts the earlier settings back. */
	private static class PageEdit extends BaseEdit {
		private PrintSettings settings, before, after;

		PageEdit(PrintSettings settings) {
			this.settings = settings;
			before = settings.copy();
		}

		public boolean undo() {
			if (!super.undo())
				return false;
			after = settings.copy();
			settings.set(before);
			return true;
		}

		public boolean redo() {
			if (!super.redo())
				return false;
			settings.set(after);
			return true;
		}
	}

	private static SheetView view(SheetFrame frame) {
		return (SheetView) frame;
	}

	/** Starts or ends the editing of the selected cell; ending keeps what was typed. */
	public void setEditing(SheetFrame frame, boolean editing) {
		SheetView v = view(frame);
		if (!editing && v.getTable().isEditing())
			v.getTable().getCellEditor().stopCellEditing();
		else if (editing && !v.getTable().isEditing())
			v.getTable().editCellAt(v.getTable().getSelectedRow(), v.getTable().getSelectedColumn());
	}

	/** Readies the frame for a command: a cell being edited is ended first. */
	public void prepareCommand(SheetFrame frame, int mask) {
		setEditing(frame, false);
	}

	public void refresh(SheetFrame frame, int what) {
		view(frame).refresh();
	}

	/**
	 * Changes the active sheet's print settings as one undoable step, recorded together with
	 * PrintSettingsAction's snapshot of the print area, scale and printer.
	 */
	private void changeSettings(SheetFrame frame, String name, Object change) {
		Workbook2 book = view(frame).getWorkbook();
		Sheet sheet = book.getActiveSheet();
		PrintSettings settings = sheet.getPrintSettings();
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(new PrintSettingsAction(book, true));
		edit.addEdit(new PageEdit(settings));
		edit.end();
		if (change instanceof SheetProperties)
			settings.setProperties((SheetProperties) change);
		else if (change instanceof Object[]) {
			Object[] c = (Object[]) change;
			boolean primary = c[0] == Boolean.TRUE;
			if (c[1] instanceof Boolean) {
				if (primary)
					settings.setHeader(((Boolean) c[1]).booleanValue());
				else
					settings.setFooter(((Boolean) c[1]).booleanValue());
			} else if (primary)
				settings.setHeaderMargin(((Float) c[1]).floatValue());
			else
				settings.setFooterMargin(((Float) c[1]).floatValue());
		}
		sheet.setPrepared(false);
		CommandRunner.record(edit, book, name);
	}

	/** Applies page properties (a SheetProperties, or a Vector of them) to the active sheet. */
	public void applyPageSettings(SheetFrame frame, Object value) {
		Vector v = value instanceof Vector ? (Vector) value : new Vector();
		if (value instanceof SheetProperties)
			v.add(value);
		for (int i = 0; i < v.size(); i++)
			changeSettings(frame, "页面设置", v.get(i));
	}

	/** Prints the page header or not. */
	public void setPrimaryToggle(SheetFrame frame, boolean on) {
		changeSettings(frame, "页眉", new Object[] { Boolean.TRUE, Boolean.valueOf(on) });
	}

	/** Prints the page footer or not. */
	public void setSecondaryToggle(SheetFrame frame, boolean on) {
		changeSettings(frame, "页脚", new Object[] { Boolean.FALSE, Boolean.valueOf(on) });
	}

	/** The distance of the header from the page's top edge, in cm. */
	public void setPrimaryLength(SheetFrame frame, float length) {
		changeSettings(frame, "页眉边距", new Object[] { Boolean.TRUE, Float.valueOf(length) });
	}

	/** The distance of the footer from the page's bottom edge, in cm. */
	public void setSecondaryLength(SheetFrame frame, float length) {
		changeSettings(frame, "页脚边距", new Object[] { Boolean.FALSE, Float.valueOf(length) });
	}

	private static Sheet sheet(SheetFrame frame) {
		return view(frame).getWorkbook().getActiveSheet();
	}

	private static CellRange block(SheetFrame frame) {
		return view(frame).getSelectedBlock();
	}

	private static void record(SheetFrame frame, EditAction edit, String name) {
		CommandRunner.record(edit, view(frame).getWorkbook(), name);
	}

	/** Every cell position of a block, or only its cells when the block is very large. */
	private static Vector positions(Sheet sheet, CellRange b) {
		Vector v = new Vector();
		long area = (long) (b.getEndRow() - b.getStartRow() + 1) * (b.getEndColumn() - b.getStartColumn() + 1);
		if (area <= 100000) {
			for (int r = b.getStartRow(); r <= b.getEndRow(); r++)
				for (int c = b.getStartColumn(); c <= b.getEndColumn(); c++)
					v.add(new int[] { r, c });
			return v;
		}
		CellIterator it = sheet.cellIterator(b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn());
		while (it.hasNext()) {
			it.next();
			v.add(new int[] { it.getRow(), it.getColumn() });
		}
		return v;
	}

	private void formatBlock(SheetFrame frame, String name, FormatChange change) {
		Sheet sheet = sheet(frame);
		CellRange b = block(frame);
		SheetRangeEdit edit = new SheetRangeEdit(sheet, b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn());
		Vector v = positions(sheet, b);
		for (int i = 0; i < v.size(); i++) {
			int[] p = (int[]) v.get(i);
			CellFormat f = sheet.getFormatAt(p[0], p[1]);
			sheet.setFormatAt(p[0], p[1], change.apply(f == null ? new CellFormat() : f), 0);
		}
		record(frame, edit, name);
	}

	/** Aligns the selection: 0 left, 1 center, 2 right. */
	public void align(SheetFrame frame, final int alignment) {
		formatBlock(frame, "对齐", new FormatChange() {
			public CellFormat apply(CellFormat f) {
				return f.withAlignment(alignment);
			}
		});
	}

	public void increaseIndent(SheetFrame frame, final int steps) {
		formatBlock(frame, "增加缩进", new FormatChange() {
			public CellFormat apply(CellFormat f) {
				return f.withIndent(f.getIndent() + steps);
			}
		});
	}

	public void decreaseIndent(SheetFrame frame, final int steps) {
		formatBlock(frame, "减少缩进", new FormatChange() {
			public CellFormat apply(CellFormat f) {
				return f.withIndent(f.getIndent() - steps);
			}
		});
	}

	/** Applies the format chosen in the format cells dialog to the selection. */
	public void applyFormatResult(SheetFrame frame, Object content, final Object value) {
		formatBlock(frame, "设置单元格格式", new FormatChange() {
			public CellFormat apply(CellFormat f) {
				return (CellFormat) ((CellFormat) value).clone();
			}
		});
	}

	/** Applies the cell style chosen in the cell style dialog (its format) to the selection. */
	public void applyStyleResult(SheetFrame frame, Object value) {
		applyFormatResult(frame, null, value);
	}

	/** The undo of clearing block b, begun: the cells as they are, and the links that clearing breaks. */
	private static CompoundEdit clearEdit(Sheet sheet, CellRange b) {
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(new SheetRangeEdit(sheet, b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn()));
		edit.addEdit(CellShifter.clearRange(sheet.getBook(), sheet, b.getStartColumn(), b.getStartRow(), b.getRowCount(), b.getColumnCount()));
		return edit;
	}

	/** Empties the contents of the selection; the formats stay. */
	public void deleteSelection(SheetFrame frame) {
		Sheet sheet = sheet(frame);
		CellRange b = block(frame);
		CompoundEdit edit = clearEdit(sheet, b);
		edit.end();
		CellIterator it = sheet.cellIterator(b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn());
		while (it.hasNext()) {
			CellEntry cell = it.next();
			sheet.setCell(it.getRow(), it.getColumn(),
					cell.getFormat() == null ? null : new CellEntry(null).withFormat(cell.getFormat()));
		}
		record(frame, edit, "删除");
	}

	/** Empties the selection of contents, formats and comments. */
	public void clearSelection(SheetFrame frame) {
		Sheet sheet = sheet(frame);
		CellRange b = block(frame);
		CompoundEdit edit = clearEdit(sheet, b);
		Vector blocks = new Vector();
		blocks.add(b);
		edit.addEdit(app.sheet.cells.CellRangeOps.removeObjects(view(frame).getWorkbook(), blocks));
		edit.end();
		sheet.clearCells(b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn());
		record(frame, edit, "清除");
	}

	private static ClipboardManager clipboard() {
		return MainControl.instance.getClipboard();
	}

	public void copy(SheetFrame frame) {
		clipboard().add(new ClipItem(sheet(frame), block(frame), false));
	}

	/** Pastes clip index at the selection; index -1 cuts the selection onto the clipboard. */
	public void pasteClip(SheetFrame frame, int index) {
		if (index == -1)
			clipboard().add(new ClipItem(sheet(frame), block(frame), true));
		else if (clipboard().getClip(index) != null)
			paste(frame, clipboard().getClip(index), PASTE_ALL);
	}

	/** Pastes the newest clip at the selection. */
	public void paste(SheetFrame frame) {
		if (clipboard().getCurrent() != null)
			paste(frame, clipboard().getCurrent(), PASTE_ALL);
	}

	/** Asks what to paste of the newest clip, then pastes it. */
	public void pasteSpecial(SheetFrame frame) {
		if (clipboard().getCurrent() == null)
			return;
		int mode = new ChoiceDialog(MainControl.instance.getFrame(), "选择性粘贴", ChoiceDialog.PASTE, 0).getChoice();
		if (mode == PASTE_LINK)
			pasteLink(frame, clipboard().getCurrent());
		else if (mode >= 0)
			paste(frame, clipboard().getCurrent(), mode);
	}

	/**
	 * Pastes a link to the clip's block at the selection's top left cell: the cells show the
	 * source's (a single cell its text, a block its values) and follow it. One undo step.
	 */
	void pasteLink(SheetFrame frame, ClipItem clip) {
		Sheet sheet = sheet(frame);
		CellRange target = block(frame);
		int r0 = target.getStartRow(), c0 = target.getStartColumn();
		int r1 = Math.min(Sheet.MAX_ROWS - 1, r0 + clip.getRowCount() - 1);
		int c1 = Math.min(Sheet.MAX_COLUMNS - 1, c0 + clip.getColumnCount() - 1);
		int type = clip.getRowCount() == 1 && clip.getColumnCount() == 1 ? 0 : 1;
		LinkHandle handle = new ClipLinkResolver().createLink(MainControl.instance, clip, type);
		if (handle == null)
			return;
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(new SheetRangeEdit(sheet, r0, c0, r1, c1));
		// A new handle: its type is the one asked for (for a block, updateType would give 9, whose
		// data is only the range).
		if (handle.getPosition() < 0) {
			handle.setType(type);
			edit.addEdit(handle.createAddCommand());
		}
		LinkFactory factory = sheet.getBook().getLinkFactory();
		RangeLink link = factory.findOrCreateRangeLink(handle, clip.getSourceBinderName(), sheet.getId(), c0, r0, c1, r1, type);
		edit.addEdit(link.getPosition() < 0 ? factory.createConnectCommand(handle, link) : factory.extendLink(link, c0, r0, c1, r1));
		link.paste(handle);
		edit.end();
		record(frame, edit, "粘贴链接");
	}

	/**
	 * Pastes a clip with its top left cell at the selection's; a cut clip is moved, its source
	 * emptied. Formulas keep referring to the cells at the same distance.
	 */
	void paste(SheetFrame frame, ClipItem clip, int mode) {
		Sheet sheet = sheet(frame);
		CellRange target = block(frame);
		int r0 = clip.isWholeColumns() ? 0 : target.getStartRow(), c0 = clip.isWholeRows() ? 0 : target.getStartColumn();
		int r1 = Math.min(Sheet.MAX_ROWS - 1, r0 + clip.getRowCount() - 1);
		int c1 = Math.min(Sheet.MAX_COLUMNS - 1, c0 + clip.getColumnCount() - 1);
		CompoundEdit edit = new CompoundEdit();
		boolean move = clip.isCut() && mode == PASTE_ALL;
		CellRange from = clip.getBlock();
		if (move)
			edit.addEdit(new SheetRangeEdit(clip.getSheet(), from.getStartRow(), from.getStartColumn(), from.getEndRow(), from.getEndColumn()));
		edit.addEdit(new SheetRangeEdit(sheet, r0, c0, r1, c1));
		if (mode == PASTE_ALL)
			pasteValidations(clip, sheet, r0, c0, move, edit);
		// Whole rows or columns take their styles, sizes and hidden state along.
		if (mode == PASTE_ALL)
			edit.addEdit(app.sheet.copy.LinePaste.paste(clip, sheet, r0, c0));
		// A tracked book records the move as a revision.
		Workbook2 book = sheet.getBook();
		if (move && RevisionHelper.isTracking(book) && !RangeMoves.undoing && !CommandRunner.running) {
			CommentRecord moved = new CommentRecord(RevisionHelper.RANGE, clip.getSheet().getIndex(), sheet.getIndex(), from,
					new CellRange(r0, c0, r1, c1));
			moved.setSheetId(sheet.getId());
			edit.addEdit(new RangeMoveCommand(book, RangeMoves.record(book, moved)));
		}
		edit.end();
		if (move)
			clip.getSheet().clearCells(from.getStartRow(), from.getStartColumn(), from.getEndRow(), from.getEndColumn());
		// The places to write: the clip's cells and, unless all is pasted, the target's own.
		java.util.HashSet places = new java.util.HashSet(clip.getPlaces());
		if (mode == PASTE_ALL)
			sheet.clearCells(r0, c0, r1, c1);
		else {
			CellIterator it = sheet.cellIterator(r0, c0, r1, c1);
			while (it.hasNext()) {
				it.next();
				places.add(Long.valueOf(((long) (it.getRow() - r0) << 32) | (it.getColumn() - c0)));
			}
		}
		for (Object o : places) {
			long key = ((Long) o).longValue();
			int dr = (int) (key >>> 32), dc = (int) key, r = r0 + dr, c = c0 + dc;
			if (r > r1 || c > c1)
				continue;
			CellEntry src = clip.getCell(dr, dc);
			CellEntry old = sheet.getCell(r, c);
			CellFormat format = old == null ? null : old.getFormat();
			CellEntry cell;
			if (mode == PASTE_FORMATS)
				cell = src == null || src.getFormat() == null ? (old == null ? null : old.withFormat(null))
						: (old == null ? new CellEntry(null) : old).withFormat(src.getFormat());
			else if (src == null)
				cell = format == null ? null : new CellEntry(null).withFormat(format);
			else {
				cell = CellCopier.copy(src, clip.getSheet(), from.getStartRow() + dr, from.getStartColumn() + dc, sheet, r,
						c, clip.getSheet().getBook() != sheet.getBook());
				if (mode == PASTE_VALUES)
					cell = new CellEntry(src.getContent());
				if (mode != PASTE_ALL)
					cell = cell.withFormat(format);
			}
			sheet.setCell(r, c, cell);
		}
		if (move)
			clip.setCut(false);
		record(frame, edit, "粘贴");
		view(frame).getTable().changeSelection(r0, c0, false, false);
		view(frame).getTable().changeSelection(r1, c1, false, true);
	}

	/**
	 * Merges the selected block into one cell drawn over the block: the top left cell keeps its
	 * content and the block keeps only that cell's validation.
	 */
	public void merge(SheetFrame frame) {
		CellRange b = block(frame);
		if (b.getRowCount() == 1 && b.getColumnCount() == 1)
			return;
		Sheet sheet = sheet(frame);
		Workbook2 book = view(frame).getWorkbook();
		PrintSettingsAction lists = new PrintSettingsAction(book, book.getSheetIndex());
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(new SheetRangeEdit(sheet, b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn()));
		edit.addEdit(ValidationRangeUtil.excludeRange(b.getStartRow(), b.getStartColumn(), b.getRowCount(), b.getColumnCount(), sheet));
		// Last, so that undo puts the merged blocks back first and the validation copy after it.
		edit.addEdit(lists);
		edit.end();
		CellEntry first = sheet.getCell(b.getStartRow(), b.getStartColumn());
		sheet.clearCells(b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn());
		sheet.setCell(b.getStartRow(), b.getStartColumn(), first);
		Vector merged = new Vector();
		for (int i = 0; sheet.getMergedRanges() != null && i < sheet.getMergedRanges().size(); i++) {
			CellRange m = (CellRange) sheet.getMergedRanges().get(i);
			if (m.getEndRow() < b.getStartRow() || m.getStartRow() > b.getEndRow() || m.getEndColumn() < b.getStartColumn()
					|| m.getStartColumn() > b.getEndColumn())
				merged.add(m);
		}
		merged.add(b);
		sheet.setMergedRanges(merged);
		record(frame, edit, "合并单元格");
	}

	/** The clip's validation rules go with its cells to r0, c0; a moved clip takes them off its source. */
	private static void pasteValidations(ClipItem clip, Sheet sheet, int r0, int c0, boolean move, CompoundEdit edit) {
		if (clip.getValidations().isEmpty() && (sheet.getValidationRanges() == null || sheet.getValidationRanges().isEmpty()))
			return;
		CellRange from = clip.getBlock();
		if (move && clip.getSheet().getValidationRanges() != null) {
			edit.addEdit(new ValidationEdit(clip.getSheet(), clip.getSheet().getValidationRanges(), 0));
			ValidationRangeUtil.removeOverlaps(clip.getSheet().getValidationRanges(), clip.getSheet(), from.getStartRow(),
					from.getStartColumn(), from.getRowCount(), from.getColumnCount());
		}
		edit.addEdit(new ValidationEdit(sheet, sheet.getValidationRanges(), 0));
		Vector v = sheet.getValidationRanges() == null ? new Vector() : sheet.getValidationRanges();
		ValidationRangeUtil.removeOverlaps(v, sheet, r0, c0, from.getRowCount(), from.getColumnCount());
		for (Object o : clip.getValidations()) {
			ValidationRange piece = (ValidationRange) ((ValidationRange) o).clone();
			piece.setStartRow(piece.getStartRow() + r0);
			piece.setStartColumn(piece.getStartColumn() + c0);
			piece.getRule().save(sheet.getObjectStore());
			ValidationRangeUtil.insertRange(v, sheet, piece);
		}
		sheet.setValidationRanges(v);
	}

	/** Copies the first row of the selection into the rows below it. */
	public void fillDown(SheetFrame frame) {
		fill(frame, true);
	}

	/** Copies the first column of the selection into the columns right of it. */
	public void fillRight(SheetFrame frame) {
		fill(frame, false);
	}

	private void fill(SheetFrame frame, boolean down) {
		Sheet sheet = sheet(frame);
		CellRange b = block(frame);
		SheetRangeEdit edit = new SheetRangeEdit(sheet, b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn());
		Vector v = positions(sheet, b);
		for (int i = 0; i < v.size(); i++) {
			int[] p = (int[]) v.get(i);
			CellEntry src = down ? sheet.getCell(b.getStartRow(), p[1]) : sheet.getCell(p[0], b.getStartColumn());
			if (down ? p[0] > b.getStartRow() : p[1] > b.getStartColumn())
				sheet.setCell(p[0], p[1], src == null ? null : (CellEntry) src.clone());
		}
		record(frame, edit, down ? "向下填充" : "向右填充");
	}

	/**
	 * Inserts cells of the selection's size: kind 0 shifting the cells right, 1 shifting them
	 * down, 2 whole rows, 3 whole columns; the insert dialog asks when kind is -1.
	 */
	public void insertCells(SheetFrame frame, Object content) {
		int kind = new ChoiceDialog(MainControl.instance.getFrame(), "插入", ChoiceDialog.INSERT, 1).getChoice();
		if (kind >= 0)
			moveCells(frame, kind, true);
	}

	/** Deletes the selection: kind 0 shifting cells left, 1 up, 2 whole rows, 3 whole columns. */
	public void deleteCells(SheetFrame frame) {
		int kind = new ChoiceDialog(MainControl.instance.getFrame(), "删除", ChoiceDialog.DELETE, 1).getChoice();
		if (kind >= 0)
			moveCells(frame, kind, false);
	}

	/** Deletes the selection, shifting the cells below up. */
	public void removeCells(SheetFrame frame) {
		moveCells(frame, 1, false);
	}

	public void moveCells(SheetFrame frame, int kind, boolean insert) {
		// The selected blocks, sorted so that the later ones are handled first.
		Vector areas = CellArrays.mergeSheetRanges(sheet(frame), false, kind == 1 || kind == 2);
		CellRange b = areas == null || areas.isEmpty() ? block(frame) : (CellRange) areas.get(0);
		boolean rows = kind == 1 || kind == 2;
		int from = kind == 2 ? 0 : rows ? b.getStartColumn() : b.getStartRow();
		int to = kind == 2 ? Sheet.MAX_COLUMNS - 1 : kind == 3 ? Sheet.MAX_ROWS - 1 : rows ? b.getEndColumn() : b.getEndRow();
		int at = rows ? b.getStartRow() : b.getStartColumn();
		int count = rows ? b.getEndRow() - b.getStartRow() + 1 : b.getEndColumn() - b.getStartColumn() + 1;
		shift(frame, rows, at, insert ? count : -count, from, to, insert ? "插入" : "删除");
	}

	/** Inserts or deletes lines or cells as one undoable step; see SheetEngine.shift. */
	public void shift(SheetFrame frame, boolean rows, int at, int count, int from, int to, String name) {
		Workbook2 book = view(frame).getWorkbook();
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(SheetEngine.snapshot(book));
		edit.addEdit(new ValidationEdit(sheet(frame), sheet(frame).getValidationRanges(), 0));
		edit.addEdit(SheetEngine.shift(sheet(frame), rows, at, count, from, to));
		edit.end();
		record(frame, edit, name);
	}
}
