package base.app.data.pivot.report;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.ref.AreaRef;
import app.util.DocumentRenamer;

import base.app.control.SpreadsheetControl;
import base.app.data.pivot.source.PivotSource;
import base.app.view.query.ExternalData;
import base.model.sheet.PivotTable;

import emo.doors.CellRange;
import emo.system.MainControl;
import emo.system.MessageBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * A pivot table written on a sheet from its source: the items of the row field down, those of the
 * column field across, the sum of the data field in each cell and 总计 (totals) at the end; without
 * a layout it shows the source's field names. Writing it again reads the source again.
 */
public class PivotReport implements PivotTable {
	private PivotSource source;
	private Sheet sheet;
	private int row, column;
	private CellRange range;

	public PivotReport(PivotSource source, Sheet sheet) {
		this.source = source;
		this.sheet = sheet;
	}

	/** A source of a block of a sheet with a header row and at least one record; else null (w10927). */
	public static PivotSource createSource(Sheet sheet, AreaRef area) {
		if (area.getEndRow() - area.getStartRow() < 1) {
			MessageBox.warn("w10927");
			return null;
		}
		return new PivotSource(MainControl.instance, new PivotSource.Definition(area, null, sheet.getBook()));
	}

	public static PivotSource createExternalSource(ExternalData data, Workbook2 book) {
		return data == null ? null : new PivotSource(MainControl.instance, new PivotSource.Definition(null, data, book));
	}

	/** Gives the source its name in the sheet's book (数据透视表n), if it has none. */
	public static void attachSource(Sheet sheet, PivotSource source) {
		if (source.getName() != null)
			return;
		int n = 0;
		for (int i = 0; i < sheet.getBook().getSheetCount(); i++) {
			PivotTable[] tables = sheet.getBook().getSheetAt(i).getPivotTables();
			n += tables == null ? 0 : tables.length;
		}
		source.setName("数据透视表" + (n + 1));
	}

	public boolean create(PivotSource source, Sheet sheet) {
		return createAt(source, sheet, null);
	}

	/** Puts the table on the sheet with its top left cell at the anchor's (A1 without one). */
	public boolean createAt(PivotSource source, Sheet sheet, CellRange anchor) {
		this.source = source;
		this.sheet = sheet;
		row = anchor == null ? 0 : anchor.getStartRow();
		column = anchor == null ? 0 : anchor.getStartColumn();
		attachSource(sheet, source);
		source.setPivotTable(this);
		sheet.addPivotTable(this);
		return true;
	}

	public PivotSource getPivotSource() {
		return source;
	}

	/** The part that shows the table: the table itself. */
	public PivotReport getView() {
		return this;
	}

	/** Writes the table anew from the source as it is now, and shows it. */
	public void refresh(SpreadsheetControl context) {
		reset();
		String[] fields = source.getFields();
		Vector records = source.getRecords();
		int r = row, c = column;
		if (source.rowField < 0 || source.dataField < 0) {
			for (int i = 0; i < fields.length; i++)
				sheet.setCellValue(r, c + i, fields[i]);
			range = new CellRange(r, c, r, c + Math.max(0, fields.length - 1));
		} else {
			ArrayList rows = items(records, source.rowField), columns = source.columnField < 0 ? new ArrayList()
					: items(records, source.columnField);
			HashMap sums = new HashMap();
			for (Object o : records) {
				Object[] record = (Object[]) o;
				Double n = DocumentRenamer.number(record[source.dataField]);
				double v = n == null ? 0 : n.doubleValue();
				String rk = key(record[source.rowField]), ck = source.columnField < 0 ? "" : key(record[source.columnField]);
				add(sums, rk + "\t" + ck, v);
				add(sums, "R\t" + rk, v);
				add(sums, "C\t" + ck, v);
				add(sums, "T", v);
			}
			String data = "求和项:" + fields[source.dataField];
			if (source.columnField < 0) {
				sheet.setCellValue(r, c, fields[source.rowField]);
				sheet.setCellValue(r, c + 1, data);
			} else {
				sheet.setCellValue(r, c, data);
				sheet.setCellValue(r, c + 1, fields[source.columnField]);
				sheet.setCellValue(++r, c, fields[source.rowField]);
				for (int j = 0; j < columns.size(); j++)
					sheet.setCellValue(r, c + 1 + j, columns.get(j));
				sheet.setCellValue(r, c + 1 + columns.size(), "总计");
			}
			// The rows of the items, then the row of the totals.
			for (int i = 0; i <= rows.size(); i++) {
				boolean item = i < rows.size();
				String rk = item ? key(rows.get(i)) : "";
				sheet.setCellValue(++r, c, item ? rows.get(i) : "总计");
				for (int j = 0; j < columns.size(); j++)
					sheet.setCellValue(r, c + 1 + j, sums.get(item ? rk + "\t" + key(columns.get(j)) : "C\t" + key(columns.get(j))));
				sheet.setCellValue(r, c + 1 + columns.size(), sums.get(item ? "R\t" + rk : "T"));
			}
			range = new CellRange(row, column, r, c + 1 + columns.size());
		}
		sheet.getBook().recalculate();
		if (context != null)
			context.getMainControl().refreshViews();
	}

	/** The distinct values of a field, in their first order. */
	private static ArrayList items(Vector records, int field) {
		ArrayList items = new ArrayList();
		HashSet keys = new HashSet();
		for (Object o : records) {
			Object v = ((Object[]) o)[field];
			if (keys.add(key(v)))
				items.add(v == null ? "(空白)" : v);
		}
		return items;
	}

	private static String key(Object v) {
		return v == null || "(空白)".equals(v) ? "" : v instanceof Number ? String.valueOf(((Number) v).doubleValue()) : v.toString();
	}

	private static void add(HashMap sums, String key, double v) {
		Double old = (Double) sums.get(key);
		sums.put(key, Double.valueOf((old == null ? 0 : old.doubleValue()) + v));
	}

	public CellRange getRange() {
		return range != null ? range : new CellRange(row, column, row, column);
	}

	public Sheet getSheet() {
		return sheet;
	}

	public void reset() {
		if (range != null)
			sheet.clearCells(range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn());
		range = null;
	}
}
