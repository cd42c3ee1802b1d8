package emo.ss1.cellutil;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.model.sheet.Workbook2;
import app.ref.AreaRef;
import app.sheet.action.PrintSettingsAction;

import emo.doors.CellRange;
import emo.doors.undo.BaseEdit;
import emo.ebeans.UIConstants;
import emo.ss1.edit.SheetRangeEdit;

import office.engine.data.filter.FilterCondition;
import office.engine.sheet.layout.RowLayout;
import office.util.Values;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The AutoFilter and Advanced Filter of a sheet. The sheet's filter list holds the AutoFilter's
 * range (header row first) and then the criteria of its columns; table 216 of the book holds
 * what is shown: key 2 the rows shown (null: all), key 1 {first row, end + 1}, key 0 the header row.
 */
public class AutoFilter {
	/** The operators of the custom filter, FilterUtils' codes 1 to 12 in order. */
	public static final String[] OPERATORS = { "等于", "不等于", "大于", "大于或等于", "小于", "小于或等于", "开头是", "开头不是",
			"结尾是", "结尾不是", "包含", "不包含" };

	/** One filter step: the sheet's filter lists and its table 216, before and after. */
	static class FilterEdit extends BaseEdit {
		private Sheet sheet;
		private PrintSettingsAction lists;
		private Object[] before, after;

		FilterEdit(Sheet sheet) {
			this.sheet = sheet;
			lists = new PrintSettingsAction(sheet.getBook(), sheet.getIndex());
			before = FilterUtils.saveFilterState(sheet.getBook(), sheet);
		}

		/** Puts a state in place; the rows of the other state's range are laid out again too. */
		void put(Object[] state, Object[] other) {
			Workbook2 book = sheet.getBook();
			// The rows the other state showed get their usual colour; restoring colours only the rows it shows.
			for (int i = 0; other[0] != null && i < ((int[]) other[0]).length; i++)
				FilterUtils.setRowColor(sheet, ((int[]) other[0])[i], UIConstants.MENU_FONTCOLOR);
			FilterUtils.restoreFilterState(book, sheet, state);
			int[] old = (int[]) other[1];
			if (old != null)
				RowLayout.relayoutRows(book, sheet, old[0], 0, old[1], null);
			if (book.getDocument().getHost() != null)
				book.getDocument().getHost().refreshViews();
		}

		public boolean undo() {
			if (!super.undo())
				return false;
			lists.undo();
			put(before, after);
			return true;
		}

		public boolean redo() {
			if (!super.redo())
				return false;
			lists.redo();
			put(after, before);
			return true;
		}
	}

	/** Sets the sheet's filter list and what is shown, as one undoable step. */
	private static void change(Sheet sheet, Vector filters, int[] shown, int[] range, int[] header, String name) {
		FilterEdit edit = new FilterEdit(sheet);
		sheet.setFilters(filters);
		edit.after = new Object[] { shown, range, header };
		edit.put(edit.after, edit.before);
		CommandRunner.record(edit, sheet.getBook(), name);
	}

	/** The AutoFilter's range, or null when the sheet has none. */
	public static CellRange getRange(Sheet sheet) {
		Vector v = sheet.getFilters();
		return v == null || v.isEmpty() ? null : (CellRange) v.get(0);
	}

	/** The criteria of a column of the AutoFilter. */
	public static FilterCondition[] getColumn(Sheet sheet, int col) {
		ArrayList list = new ArrayList();
		for (int i = 1; getRange(sheet) != null && i < sheet.getFilters().size(); i++)
			if (((FilterCondition) sheet.getFilters().get(i)).getColumn() == col)
				list.add(sheet.getFilters().get(i));
		return (FilterCondition[]) list.toArray(new FilterCondition[list.size()]);
	}

	/** 筛选: turns the AutoFilter off, or on over the region around the cell. False when the region is empty. */
	public static boolean toggle(Sheet sheet, int row, int col) {
		if (getRange(sheet) != null) {
			change(sheet, null, null, null, null, "筛选");
			return true;
		}
		CellRange region = (CellRange) sheet.getCurrentRegion(row, col, row, col);
		if (region.getRowCount() == 1 && region.getColumnCount() == 1 && sheet.getCellValue(row, col) == null)
			return false;
		Vector v = new Vector();
		v.add(region);
		change(sheet, v, null, new int[] { region.getStartRow(), region.getEndRow() + 1 },
				new int[] { region.getStartRow() }, "筛选");
		return true;
	}

	/** Filters a column of the AutoFilter by its criteria (none shows the column's every value). */
	public static void setColumn(Sheet sheet, int col, FilterCondition[] conditions) {
		CellRange range = getRange(sheet);
		Vector v = new Vector();
		v.add(range);
		for (int i = 1; i < sheet.getFilters().size(); i++)
			if (((FilterCondition) sheet.getFilters().get(i)).getColumn() != col)
				v.add(sheet.getFilters().get(i));
		v.addAll(Arrays.asList(conditions));
		// Columns are ANDed: a row shows when it passes the criteria of each filtered column.
		int[] shown = null;
		TreeSet columns = new TreeSet();
		for (int i = 1; i < v.size(); i++)
			columns.add(Integer.valueOf(((FilterCondition) v.get(i)).getColumn()));
		for (Object c : columns) {
			ArrayList terms = new ArrayList();
			for (int i = 1; i < v.size(); i++)
				if (((FilterCondition) v.get(i)).getColumn() == ((Integer) c).intValue())
					terms.add(v.get(i));
			int[] rows = FilterUtils.getVisibleRows((FilterCondition[]) terms.toArray(new FilterCondition[terms.size()]),
					sheet, bounds(sheet, range));
			shown = shown == null ? rows : intersect(shown, rows);
		}
		change(sheet, v, shown, new int[] { range.getStartRow(), range.getEndRow() + 1 },
				new int[] { range.getStartRow() }, "筛选");
	}

	private static int[] intersect(int[] a, int[] b) {
		int[] out = new int[Math.min(a.length, b.length)];
		int n = 0;
		for (int x : a)
			if (Arrays.binarySearch(b, x) >= 0)
				out[n++] = x;
		return Arrays.copyOf(out, n);
	}

	private static AreaRef bounds(Sheet sheet, CellRange r) {
		return new AreaRef(sheet.getId(), -1, r.getStartRow(), r.getStartColumn(), r.getEndRow(), r.getEndColumn(), 0, 0);
	}

	/** 全部显示: every row of the filter range shows again; the AutoFilter stays, without criteria. */
	public static void showAll(Sheet sheet) {
		FilterEdit edit = new FilterEdit(sheet);
		FilterUtils.restoreFilterState(sheet.getBook(), sheet, null);
		sheet.getBook().setAttribute(sheet.getId(), 216, 2, null);
		if (getRange(sheet) != null) {
			Vector v = new Vector();
			v.add(getRange(sheet));
			sheet.setFilters(v);
		}
		edit.after = FilterUtils.saveFilterState(sheet.getBook(), sheet);
		edit.put(edit.after, edit.before);
		CommandRunner.record(edit, sheet.getBook(), "全部显示");
	}

	/** The texts of a column's cells below the header, each once, in order. */
	public static String[] columnValues(Sheet sheet, int col) {
		CellRange range = getRange(sheet);
		TreeSet texts = new TreeSet();
		for (int r = range.getStartRow() + 1; r <= range.getEndRow(); r++) {
			Object v = sheet.getCellValue(r, col);
			if (v != null)
				texts.add(Values.format(sheet.getBook(), v, null));
		}
		return (String[]) texts.toArray(new String[texts.size()]);
	}

	/** A criterion typed as text: an operator such as >= and a value, or a value to begin with. */
	public static FilterCondition condition(int col, int index, int op, String text) {
		return new FilterCondition(col, index, op, FilterUtils.parseValue(text), text, FilterUtils.hasWildcard(text));
	}

	/**
	 * 高级筛选: each row below the criteria range's header is an OR group of the criteria in it,
	 * each on the list column of the same header. The rows passing are shown in place, or, with
	 * copyTo, written there under the list's header row.
	 */
	public static void advanced(Sheet sheet, CellRange list, CellRange criteria, CellRange copyTo) {
		ArrayList terms = new ArrayList();
		boolean all = criteria.getRowCount() < 2;
		for (int r = criteria.getStartRow() + 1; r <= criteria.getEndRow(); r++) {
			int index = 0;
			for (int c = criteria.getStartColumn(); c <= criteria.getEndColumn(); c++) {
				Object v = sheet.getCellValue(r, c);
				int col = headerColumn(sheet, list, sheet.getCellValue(criteria.getStartRow(), c));
				if (v == null || col < 0)
					continue;
				String t = Values.format(sheet.getBook(), v, null).trim();
				int op = v instanceof Number ? FilterUtils.OP_EQ : FilterUtils.parseOperator(t);
				int skip = op == FilterUtils.OP_BEGINS_WITH || v instanceof Number ? 0
						: t.length() > 1 && t.charAt(0) != '=' && (t.charAt(1) == '=' || t.charAt(1) == '>') ? 2 : 1;
				terms.add(condition(col, index++, op, t.substring(skip)));
			}
			all |= index == 0;
		}
		int[] shown = null;
		if (!all)
			shown = FilterUtils.getVisibleRows((FilterCondition[]) terms.toArray(new FilterCondition[terms.size()]), sheet,
					bounds(sheet, list));
		if (copyTo == null) {
			change(sheet, sheet.getFilters(), shown, new int[] { list.getStartRow(), list.getEndRow() + 1 },
					new int[] { list.getStartRow() }, "高级筛选");
			return;
		}
		if (shown == null) {
			shown = new int[list.getRowCount()];
			for (int i = 0; i < shown.length; i++)
				shown[i] = list.getStartRow() + i;
		}
		int r0 = copyTo.getStartRow(), c0 = copyTo.getStartColumn();
		SheetRangeEdit edit = new SheetRangeEdit(sheet, r0, c0, r0 + shown.length - 1, c0 + list.getColumnCount() - 1);
		for (int i = 0; i < shown.length; i++)
			for (int c = 0; c < list.getColumnCount(); c++) {
				CellEntry e = sheet.getCell(shown[i], list.getStartColumn() + c);
				sheet.setCell(r0 + i, c0 + c, e == null ? null : new CellEntry(e.getContent()).withFormat(e.getFormat()));
			}
		CommandRunner.record(edit, sheet.getBook(), "高级筛选");
	}

	/** The list column whose header is this text, ignoring case; -1 when none. */
	private static int headerColumn(Sheet sheet, CellRange list, Object header) {
		for (int c = list.getStartColumn(); header != null && c <= list.getEndColumn(); c++) {
			Object h = sheet.getCellValue(list.getStartRow(), c);
			if (h != null && h.toString().equalsIgnoreCase(header.toString()))
				return c;
		}
		return -1;
	}
}
