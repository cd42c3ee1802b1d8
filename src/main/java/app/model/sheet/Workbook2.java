package app.model.sheet;

import app.core.sheet.Sheet;
import app.data.PropertyStore;
import app.formula.eval.CellFormulaService;

import core.sheet.model.CellFormula;

import emo.doors.Document;
import emo.ss1.iter.CellIterator;

import java.util.Vector;

/** The workbook of a document: its sheets in tab order and the active one. */
public class Workbook2 {
	private Document document;
	private Vector sheets = new Vector();
	private PropertyStore sheetNames = new PropertyStore();
	private int activeSheet, nextSheetId = 1;
	private boolean autoCalculate = true;
	private app.core.sheet.StylePool stylePool = new app.core.sheet.StylePool();
	private app.sheet.model.CellRenderer renderer = new emo.ss1.RuleTypeRenderer();

	private java.util.HashMap attributes = new java.util.HashMap();

	public Workbook2(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	/** The book's id: the index of its document. */
	public int getId() {
		return document.getIndex();
	}

	/**
	 * Computes every formula again, pass after pass until no value changes, so a formula that
	 * reads another one gets its new value; a circular chain stops after 100 passes.
	 */
	public void recalculate() {
		if (!autoCalculate)
			return;
		for (int pass = 0; pass < 100; pass++) {
			boolean changed = false;
			for (int i = 0; i < sheets.size(); i++) {
				Sheet sheet = getSheetAt(i);
				CellIterator it = sheet.cellIterator(0, 0, Sheet.MAX_ROWS - 1, Sheet.MAX_COLUMNS - 1);
				while (it.hasNext()) {
					CellEntry cell = it.next();
					if (cell instanceof CellFormula) {
						Object old = cell.getContent();
						CellFormulaService.refreshCell((CellFormula) cell, sheet, it.getRow(), it.getColumn());
						Object now = cell.getContent();
						changed |= now == null ? old != null : !now.equals(old);
					}
				}
			}
			if (!changed)
				return;
		}
	}

	/** The book's settings. */
	public static class Settings {
		/** Whether the book keeps its values in a table of its own; books here do not. */
		public boolean isTableBased() {
			return false;
		}
	}

	private Settings settings = new Settings();
	private emo.doors.DataTable records = new emo.doors.DataTable();

	public Settings getSettings() {
		return settings;
	}

	/** The book's record table; type 20 holds the revision records. */
	public emo.doors.DataTable getNamedTable(int table) {
		return records;
	}

	public emo.doors.DataTable getTable(int table) {
		return getNamedTable(table);
	}

	public Object getRecord(int table, int type, int index) {
		return getTable(table).get(type, index);
	}

	public Vector getAllSheets() {
		return getSheets();
	}

	public Sheet getSheetByIndex(int index) {
		return getSheetAt(index);
	}

	/** The indexes of the selected sheets: the active one. */
	public int[] getSheetIndices() {
		return new int[] { activeSheet };
	}

	/** Whether formulas are computed again after each change. */
	public boolean isAutoCalculate() {
		return autoCalculate;
	}

	public void setAutoCalculate(boolean on) {
		autoCalculate = on;
	}

	public boolean isRecalcEnabled() {
		return isAutoCalculate();
	}

	public void setRecalcEnabled(boolean on) {
		setAutoCalculate(on);
	}

	public int getBookIndex() {
		return getId();
	}

	public int getBookId() {
		return getId();
	}

	/** The context formulas of the book are written in: the book. */
	public Workbook2 getFormulaContext() {
		return this;
	}

	public Workbook2 getContext() {
		return getFormulaContext();
	}

	public app.sheet.model.CellRenderer getRenderer() {
		return renderer;
	}

	public app.core.sheet.StylePool getStylePool() {
		return stylePool;
	}

	/** Whether the book may not be changed; books here may. */
	public boolean isReadOnly() {
		return false;
	}

	/** The order of the sheets: this book. */
	public Workbook2 getSheetOrder() {
		return this;
	}

	/** The position of the sheet with this id, or -1. */
	public int getIndexOfId(int id) {
		return sheets.indexOf(getSheet(id));
	}

	public int getSheetIdAt(int index) {
		return getSheetAt(index).getId();
	}

	/** The position of the sheet of this name, or -1. */
	public int indexOfSheet(String name) {
		for (int i = 0; i < sheets.size(); i++)
			if (getSheetAt(i).getName().equals(name))
				return i;
		return -1;
	}

	/** The name of the book's document. */
	public String getName() {
		return document.getBookName();
	}

	/** The print settings in force: the active sheet's. */
	public emo.file.print.PrintSettings getPrintSetup() {
		return getActiveSheet().getPrintSettings();
	}

	/** The print area of the active sheet, or null when the whole used area prints. */
	public emo.doors.CellRange getPrintArea(Object name) {
		Sheet s = getActiveSheet();
		return s.getPrintFlag() ? new emo.doors.CellRange(s.getPrintStartRow(), s.getPrintStartColumn(),
				s.getPrintEndRow(), s.getPrintEndColumn()) : null;
	}

	/** The index of the book's document. */
	public int getIndex() {
		return document.getIndex();
	}

	public PropertyStore getSheetNames() {
		return sheetNames;
	}

	public Vector getSheets() {
		return sheets;
	}

	public int getSheetCount() {
		return sheets.size();
	}

	public Sheet getSheetAt(int index) {
		return (Sheet) sheets.get(index);
	}

	/** The sheet with this id, or null. */
	public Sheet getSheet(int id) {
		for (int i = 0; i < sheets.size(); i++)
			if (getSheetAt(i).getId() == id)
				return getSheetAt(i);
		return null;
	}

	public Sheet insertSheet(int index, String name) {
		return insertSheet(index, name, nextSheetId);
	}

	/** Inserts a sheet with this id, as read from a file. */
	public Sheet insertSheet(int index, String name, int id) {
		Sheet sheet = new Sheet(this, id);
		nextSheetId = Math.max(nextSheetId, id + 1);
		sheet.setName(name);
		sheets.add(index, sheet);
		return sheet;
	}

	/** Puts a sheet back at a position, as undo of its removal does. */
	public void addSheet(int index, Sheet sheet) {
		sheets.add(index, sheet);
	}

	/** Takes a sheet out of the book; the active sheet stays in range. */
	public void removeSheet(Sheet sheet) {
		sheets.remove(sheet);
		activeSheet = Math.max(0, Math.min(activeSheet, sheets.size() - 1));
	}

	/** A sheet's attribute: an entry of one of its tables (216 is the filter's). */
	public Object getAttribute(int sheetId, int table, int key) {
		return attributes.get(sheetId + ":" + table + ":" + key);
	}

	public void setAttribute(int sheetId, int table, int key, Object value) {
		attributes.put(sheetId + ":" + table + ":" + key, value);
	}

	/** The view option the sheets are asked for: zero values shown. */
	public int getOption() {
		return 1;
	}

	/** The book's objects of a kind (21: defined names), or null when it holds none; it holds none yet. */
	public Object[] getObjects(int table, int type) {
		return null;
	}

	/** Keeps an object record (such as a border style) in the document's attribute table; returns its id. */
	public int addObject(int table, Object[] record) {
		return getDocument().getAttributeTable().addRecord(record);
	}

	public void updateObjectAttribute(int table, int id, int slot, Object value) {
		getDocument().getAttributeTable().setEntry(id, slot, value);
	}

	public emo.system.MainControl getMainControl() {
		return emo.system.MainControl.instance;
	}

	public Sheet getActiveCellSheet() {
		return getActiveSheet();
	}

	public Sheet getActiveSheet() {
		return getSheetAt(activeSheet);
	}

	public int getSheetIndex() {
		return activeSheet;
	}

	public void setActiveSheet(int index) {
		activeSheet = index;
	}
}
