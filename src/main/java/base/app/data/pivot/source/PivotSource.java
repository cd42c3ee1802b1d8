package base.app.data.pivot.source;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.ref.AreaRef;

import base.app.view.query.ExternalData;
import base.model.sheet.PivotTable;

import emo.doors.Book;
import emo.system.MainControl;

import java.util.Vector;

/**
 * The data of a pivot table: its definition (a block of a sheet, or fetched external data) read as
 * header fields and records, and the layout chosen for it (the fields in rows, in columns and
 * summed as data; -1 for none).
 */
public class PivotSource {
	/** Where the data comes from. Several sources (pivot tables) may share one. */
	public static class Definition {
		private AreaRef area;
		private ExternalData external;
		/** The book whose sheets the area's indexes count, when the area names no book. */
		private Workbook2 book;
		/** The area's sheet, found when the area is set (sheets inserted later move the indexes). */
		private Sheet sheet;

		public Definition(AreaRef area, ExternalData external, Workbook2 book) {
			this.external = external;
			this.book = book;
			setArea(area);
		}

		/** The area, its sheet index brought up to date with its sheet's place. */
		public AreaRef getArea() {
			if (area != null && sheet != null && sheet.getIndex() >= 0)
				area.firstSheet = sheet.getIndex();
			return area;
		}

		public void setArea(AreaRef area) {
			this.area = area;
			Book named = area == null || area.getBookName() == null ? null
					: MainControl.instance.getBookManager().findBook(area.getBookName());
			Workbook2 b = named != null ? named.getWorkbook() : book;
			sheet = b == null || area == null || area.firstSheet < 0 || area.firstSheet >= b.getSheetCount() ? null
					: b.getSheetAt(area.firstSheet);
		}

		public ExternalData getExternal() {
			return external;
		}
	}

	private MainControl control;
	private Definition definition;
	private String name, rangeName;
	private PivotTable pivotTable;
	public int rowField = -1, columnField = -1, dataField = -1;

	public PivotSource(MainControl control, Definition definition) {
		this.control = control;
		this.definition = definition;
	}

	public Definition getDefinition() {
		return definition;
	}

	public AreaRef getArea() {
		return definition.getArea();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The defined name the source was given as, or null. */
	public String getRangeName() {
		return rangeName;
	}

	public void setRangeName(String name) {
		rangeName = name;
	}

	public PivotTable getPivotTable() {
		return pivotTable;
	}

	public void setPivotTable(PivotTable table) {
		pivotTable = table;
	}

	/** A source of the same definition, name and layout. */
	public PivotSource copy() {
		PivotSource s = new PivotSource(control, definition);
		s.name = name;
		s.rangeName = rangeName;
		s.rowField = rowField;
		s.columnField = columnField;
		s.dataField = dataField;
		return s;
	}

	/** The sheet of the area, or null. */
	public Sheet getSheet() {
		return definition.sheet;
	}

	/** The header fields: the first row of the area, or the columns fetched. */
	public String[] getFields() {
		if (definition.getExternal() != null)
			return definition.getExternal().columns;
		AreaRef a = definition.getArea();
		Sheet sheet = getSheet();
		String[] fields = new String[a.getEndColumn() - a.getStartColumn() + 1];
		for (int i = 0; i < fields.length; i++)
			fields[i] = sheet == null ? "" : sheet.getCellText(a.getStartRow(), a.getStartColumn() + i);
		return fields;
	}

	/** The records (Object[] of values), read now: the rows under the header, or the rows fetched. */
	public Vector getRecords() {
		if (definition.getExternal() != null)
			return definition.getExternal().rows;
		AreaRef a = definition.getArea();
		Sheet sheet = getSheet();
		Vector records = new Vector();
		for (int r = a.getStartRow() + 1; sheet != null && r <= a.getEndRow(); r++) {
			Object[] record = new Object[a.getEndColumn() - a.getStartColumn() + 1];
			for (int i = 0; i < record.length; i++)
				record[i] = sheet.getCellValue(r, a.getStartColumn() + i);
			records.add(record);
		}
		return records;
	}
}
