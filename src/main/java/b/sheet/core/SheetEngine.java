package b.sheet.core;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.model.sheet.Workbook2;
import app.link.clip.CellShifter;
import app.sheet.action.RowFilterAction;
import app.sheet.cells.CellRangeOps;
import app.model.sheet.CellRule;
import app.sheet.cells.MoveRangePlanner;
import app.sheet.cells.rule.RuleEdit;
import app.sheet.cells.ValidationRangeUtil;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.core.FormulaParser.Node;

import core.sheet.model.CellFormula;

import emo.doors.CellRange;
import emo.doors.errors.ErrorTexts;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.EditAction;
import emo.system.link.manager.LinkStatus;
import emo.ss1.RuleEditor;
import emo.ss1.cellutil.CellArrays;
import emo.ss1.edit.SheetRangeEdit;
import emo.ss1.iter.CellIterator;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Inserts and deletes cells, rows and columns: the cells after the place move along, and every
 * formula of the book that refers to the moved cells follows them; a reference to deleted cells
 * becomes #REF!. Comments (CellRangeOps), sheet rules (MoveRangePlanner) and validation ranges
 * (ValidationRangeUtil) move with the cells.
 */
public class SheetEngine {
	/** An undo step that puts back every cell and line of the book's sheets. */
	public static CompoundEdit snapshot(Workbook2 book) {
		CompoundEdit edit = new CompoundEdit();
		for (int i = 0; i < book.getSheetCount(); i++)
			edit.addEdit(new SheetRangeEdit(book.getSheetAt(i), -1, -1, Sheet.MAX_ROWS - 1, Sheet.MAX_COLUMNS - 1));
		edit.end();
		return edit;
	}

	/**
	 * Shifts along rows (or columns): count > 0 inserts count lines at at, count < 0 deletes -count
	 * lines from at; only the cells between from and to on the other axis move (the whole line
	 * when they span the sheet).
	 */
	public static EditAction shift(Sheet sheet, boolean rows, int at, int count, int from, int to) {
		Workbook2 book = sheet.getBook();
		// Moved cells tell no link of their change; CellShifter moves the links below.
		LinkStatus.setBusy(true);
		boolean whole = from == 0 && to >= (rows ? Sheet.MAX_COLUMNS : Sheet.MAX_ROWS) - 1;
		// The comments move with their cells (found through the cells, so before these move);
		// the undo of deleted comments is returned.
		int lines = Math.abs(count), band = to - from + 1;
		EditAction comments;
		if (whole && rows)
			comments = count > 0 ? CellRangeOps.shiftRowsDown(sheet, at, lines) : CellRangeOps.collapseRowsUp(sheet, at, lines);
		else if (whole)
			comments = count > 0 ? CellRangeOps.shiftColumnsRight(sheet, at, lines)
					: CellRangeOps.collapseColumnsLeft(sheet, at, lines);
		else if (rows)
			comments = count > 0 ? CellRangeOps.shiftRowsInRange(sheet, at, from, lines, band)
					: CellRangeOps.collapseRowsInRange(sheet, at, from, lines, band);
		else
			comments = count > 0 ? CellRangeOps.shiftColumnsInRange(sheet, from, at, band, lines)
					: CellRangeOps.collapseColumnsInRange(sheet, from, at, band, lines);
		// The sheet rules follow too; the planner runs before the cells move.
		Vector blocks = new Vector();
		blocks.add(rows ? new CellRange(at, from, at + lines - 1, to) : new CellRange(from, at, to, at + lines - 1));
		MoveRangePlanner planner = new MoveRangePlanner(book, new Sheet[] { sheet }, blocks);
		RuleEdit operands = new RuleEdit(sheet);
		CellRule[] before = sheet.getRules();
		int[][] anchors = new int[before == null ? 0 : before.length][];
		for (int i = 0; i < anchors.length; i++)
			anchors[i] = new int[] { before[i].getRuleId(), before[i].getAnchorRow(), before[i].getAnchorCol(),
					before[i].getStartRow(), before[i].getStartCol(), before[i].getEndRow(), before[i].getEndCol() };
		EditAction rules = whole ? planner.buildBackward(count > 0, rows) : planner.buildForward(count > 0, rows);
		// The planner rewrites a rule whose formulas refer to moved cells (match type 2) without
		// moving its block: such a block moves here like its cells. Then the formula operands, made
		// at the anchors, refer to the cells at their new places.
		for (int i = 0; i < anchors.length; i++) {
			CellRule rule = sheet.getRule(anchors[i][0]);
			int[] a = anchors[i];
			if (rule != null && rule.getStartRow() == a[3] && rule.getStartCol() == a[4] && rule.getEndRow() == a[5]
					&& rule.getEndCol() == a[6] && (rows ? a[4] >= from && a[6] <= to : a[3] >= from && a[5] <= to)) {
				int[] span = rows ? map(a[3], a[5], at, count) : map(a[4], a[6], at, count);
				int[] anchor = rows ? map(a[1], a[1], at, count) : map(a[2], a[2], at, count);
				if (span != null && anchor != null && rows) {
					rule.setStartRow(span[0]);
					rule.setEndRow(span[1]);
					rule.setAnchorRow(anchor[0]);
				} else if (span != null && anchor != null) {
					rule.setStartCol(span[0]);
					rule.setEndCol(span[1]);
					rule.setAnchorCol(anchor[0]);
				}
				rule.updateBounds();
			}
			for (int k = 0; rule != null && k < 2; k++) {
				Object o = k == 0 ? rule.firstOperand : rule.secondOperand;
				if (!(o instanceof CellFormula))
					continue;
				CellFormula f = ((CellFormula) o).withExpression(adjust(((CellFormula) o).getExpression(), sheet, anchors[i][1],
						anchors[i][2], rule.getAnchorRow(), rule.getAnchorCol(), sheet, rows, at, count, from, to));
				if (k == 0)
					rule.firstOperand = f;
				else
					rule.secondOperand = f;
			}
		}
		operands.end();
		// The formulas of the book, adjusted at their new places.
		ArrayList formulas = new ArrayList();
		// The cells of an array formula share one expression, adjusted once at its first cell.
		IdentityHashMap done = new IdentityHashMap();
		for (int i = 0; i < book.getSheetCount(); i++) {
			Sheet s = book.getSheetAt(i);
			CellIterator it = s.cellIterator(0, 0, Sheet.MAX_ROWS - 1, Sheet.MAX_COLUMNS - 1);
			while (it.hasNext()) {
				CellEntry cell = it.next();
				if (!(cell instanceof CellFormula))
					continue;
				int r = it.getRow(), c = it.getColumn();
				int[] at2 = s == sheet ? place(rows, r, c, at, count, from, to) : new int[] { r, c };
				if (at2 == null)
					continue;
				Node old = ((CellFormula) cell).getExpression();
				Node n = (Node) done.get(old);
				if (n == null)
					done.put(old, n = adjust(old, s, r, c, at2[0], at2[1], sheet, rows, at, count, from, to));
				formulas.add(new Object[] { s, at2, ((CellFormula) cell).withExpression(n) });
			}
		}
		// The cells of the sheet move: along a row through the row's cell array, along a column
		// one by one.
		if (!rows) {
			RuleEditor grid = sheet.getRuleEditor();
			int last = Math.min(to, sheet.getLastRow());
			for (int r = from; r <= last; r++) {
				CellEntry[] line = grid.getRow(r + 1);
				if (line.length <= at + 1)
					continue;
				if (count > 0) {
					line = CellArrays.insertCells(line, at + 1, count);
					// The inserted places still hold what was there; they become empty.
					for (int i = at + 1; i <= Math.min(at + count, line.length - 1); i++)
						line[i] = null;
				} else
					CellArrays.deleteCells(line, at + 1, -count);
				grid.setRow(r + 1, line);
			}
		} else {
			ArrayList moved = new ArrayList();
			CellIterator it = sheet.cellIterator(at, from, Sheet.MAX_ROWS - 1, to);
			while (it.hasNext()) {
				CellEntry cell = it.next();
				moved.add(new Object[] { Integer.valueOf(it.getRow()), Integer.valueOf(it.getColumn()), cell });
			}
			sheet.clearCells(at, from, Sheet.MAX_ROWS - 1, to);
			for (int i = 0; i < moved.size(); i++) {
				Object[] m = (Object[]) moved.get(i);
				int[] p = place(rows, ((Integer) m[0]).intValue(), ((Integer) m[1]).intValue(), at, count, from, to);
				if (p != null && p[0] < Sheet.MAX_ROWS)
					sheet.setCell(p[0], p[1], (CellEntry) m[2]);
			}
		}
		if (whole)
			shiftLines(sheet, rows, at, count);
		shiftValidations(sheet, rows, whole, at, count, from, to);
		for (int i = 0; i < formulas.size(); i++) {
			Object[] f = (Object[]) formulas.get(i);
			int[] p = (int[]) f[1];
			if (p[0] < Sheet.MAX_ROWS && p[1] < Sheet.MAX_COLUMNS)
				((Sheet) f[0]).setCell(p[0], p[1], (CellEntry) f[2]);
		}
		// The paste links of the sheet follow their cells, and so do the controls' cell links.
		EditAction links;
		if (whole && rows)
			links = count > 0 ? CellShifter.insertRowsAt(book, sheet, at, lines) : CellShifter.deleteRowsAt(book, sheet, at, lines);
		else if (whole)
			links = count > 0 ? CellShifter.insertColumnsAt(book, sheet, at, lines)
					: CellShifter.deleteColumnsAt(book, sheet, at, lines);
		else if (rows)
			links = count > 0 ? CellShifter.insertRows(book, sheet, from, at, band, lines)
					: CellShifter.deleteRows(book, sheet, from, at, band, lines);
		else
			links = count > 0 ? CellShifter.insertColumns(book, sheet, at, from, lines, band)
					: CellShifter.deleteColumns(book, sheet, at, from, lines, band);
		EditAction controls = new RowFilterAction(book, new int[] { sheet.getId() }, blocks, !whole, count > 0, rows);
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(links);
		edit.addEdit(controls);
		edit.addEdit(comments);
		edit.addEdit(rules);
		// Last: its redo puts the rules with their moved operands back over the planner's.
		edit.addEdit(operands);
		edit.end();
		return edit;
	}

	/** The validation ranges follow the cells, through ValidationRangeUtil. */
	private static void shiftValidations(Sheet sheet, boolean rows, boolean whole, int at, int count, int from,
			int to) {
		if (sheet.getValidationRanges() == null)
			return;
		int n = Math.abs(count), band = to - from + 1;
		Vector v;
		if (whole && rows)
			v = count > 0 ? ValidationRangeUtil.insertRows(sheet, at, n) : ValidationRangeUtil.removeRows(sheet, at, n);
		else if (whole)
			v = count > 0 ? ValidationRangeUtil.insertColumns(sheet, at, n)
					: ValidationRangeUtil.removeColumns(sheet, at, n);
		else if (rows)
			v = count > 0 ? ValidationRangeUtil.insertRowBlock(sheet, at, from, n, band)
					: ValidationRangeUtil.removeColumnBlock(sheet, at, from, n, band);
		else
			v = count > 0 ? ValidationRangeUtil.insertColumnBlock(sheet, from, at, band, n)
					: ValidationRangeUtil.removeRowBlock(sheet, from, at, band, n);
		sheet.setValidationRanges(v);
	}

	private static void shiftLines(Sheet sheet, boolean rows, int at, int count) {
		int[] lines = sheet.getLineIndexes(rows);
		Object[] props = new Object[lines.length];
		for (int i = 0; i < lines.length; i++) {
			props[i] = rows ? sheet.getLineProperties(lines[i], -1) : sheet.getLineProperties(-1, lines[i]);
			if (rows)
				sheet.setLineProperties(lines[i], -1, null);
			else
				sheet.setLineProperties(-1, lines[i], null);
		}
		for (int i = 0; i < lines.length; i++) {
			int[] p = map(lines[i], lines[i], at, count);
			if (p != null && rows)
				sheet.setLineProperties(p[0], -1, props[i]);
			else if (p != null)
				sheet.setLineProperties(-1, p[0], props[i]);
		}
	}

	/** Where a cell goes; null when it is deleted. */
	private static int[] place(boolean rows, int r, int c, int at, int count, int from, int to) {
		int along = rows ? r : c, across = rows ? c : r;
		if (across < from || across > to)
			return new int[] { r, c };
		int[] m = map(along, along, at, count);
		if (m == null)
			return null;
		return rows ? new int[] { m[0], c } : new int[] { r, m[0] };
	}

	/** The span a..b after the insert or delete; null when all of it is deleted. */
	private static int[] map(int a, int b, int at, int count) {
		if (count > 0)
			return new int[] { a >= at ? a + count : a, b >= at ? b + count : b };
		int d = -count, last = at + d - 1;
		if (a >= at && b <= last)
			return null;
		return new int[] { a < at ? a : a > last ? a - d : at, b < at ? b : b > last ? b - d : at - 1 };
	}

	private static Node adjust(Node n, Sheet owner, int oldR, int oldC, int newR, int newC, Sheet target,
			boolean rows, int at, int count, int from, int to) {
		if (n.op == FormulaParser.REF) {
			int[] v = (int[]) n.value;
			int flags = v[5];
			int r1 = (flags & FormulaParser.ABS_ROW1) != 0 ? v[1] : v[1] + oldR;
			int c1 = (flags & FormulaParser.ABS_COL1) != 0 ? v[2] : v[2] + oldC;
			int r2 = (flags & FormulaParser.ABS_ROW2) != 0 ? v[3] : v[3] + oldR;
			int c2 = (flags & FormulaParser.ABS_COL2) != 0 ? v[4] : v[4] + oldC;
			Sheet refSheet = v[0] == -1 ? owner : owner.getBook().getSheet(v[0]);
			int acrossA = rows ? c1 : r1, acrossB = rows ? c2 : r2;
			if (refSheet == target && acrossA >= from && acrossB <= to) {
				int[] m = rows ? map(r1, r2, at, count) : map(c1, c2, at, count);
				if (m == null)
					return new Node(FormulaParser.ERROR, Short.valueOf((short) ErrorTexts.REF));
				if (rows) {
					r1 = m[0];
					r2 = m[1];
				} else {
					c1 = m[0];
					c2 = m[1];
				}
			}
			return new Node(FormulaParser.REF, new int[] { v[0],
					(flags & FormulaParser.ABS_ROW1) != 0 ? r1 : r1 - newR,
					(flags & FormulaParser.ABS_COL1) != 0 ? c1 : c1 - newC,
					(flags & FormulaParser.ABS_ROW2) != 0 ? r2 : r2 - newR,
					(flags & FormulaParser.ABS_COL2) != 0 ? c2 : c2 - newC, flags });
		}
		if (n.kids.length == 0)
			return n;
		Node[] kids = new Node[n.kids.length];
		for (int i = 0; i < kids.length; i++)
			kids[i] = adjust(n.kids[i], owner, oldR, oldC, newR, newC, target, rows, at, count, from, to);
		return new Node(n.op, n.value, kids);
	}
}
