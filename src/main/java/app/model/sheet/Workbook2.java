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
	 * reads another one gets its new value; a circular chain stops after 100 passes. Then the
	 * links that read the book write it again.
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
				break;
		}
		for (int i = 0; i < sheets.size(); i++)
			app.link.clip.LinkNotifier.notifyCellsChanged(0, 0, Sheet.MAX_ROWS, Sheet.MAX_COLUMNS, getSheetAt(i));
	}

	/** The book's settings. */
	public class Settings {
		/** Whether the book tracks its changes (table 600010, entry (1, 1)), so that revision records follow cells. */
		public boolean isTableBased() {
			return Boolean.TRUE.equals(getTable(600010).get(1, 1));
		}
	}

	private Settings settings = new Settings();
	/** The record tables by number. */
	private java.util.HashMap tables = new java.util.HashMap();

	public Settings getSettings() {
		return settings;
	}

	/** The book's record table; type 20 holds the revision records. */
	public emo.doors.DataTable getNamedTable(int table) {
		emo.doors.DataTable t = (emo.doors.DataTable) tables.get(Integer.valueOf(table));
		if (t == null)
			tables.put(Integer.valueOf(table), t = new emo.doors.DataTable(document));
		return t;
	}

	public emo.doors.DataTable getRecordTable(int table) {
		return getNamedTable(table);
	}

	public emo.doors.DataTable getTable(int table) {
		return getNamedTable(table);
	}

	public void setRecord(int table, int type, int key, Object value) {
		getTable(table).set(type, key, value);
	}

	/** When the book was last saved (0: never). */
	public long savedTime;
	/** The revision records highlighted in the grid. */
	private java.util.HashSet shownRevisions = new java.util.HashSet();

	public java.util.Set getShownRevisions() {
		return shownRevisions;
	}

	public Object getRecord(int table, int type, int index) {
		return getTable(table).get(type, index + 1);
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

	/** The name of the sheet at an index, or null. */
	public String getSheetName(int index) {
		return index >= 0 && index < getSheetCount() ? getSheetAt(index).getName() : null;
	}

	/** Whether the book's structure is protected. */
	public boolean isProtected() {
		return emo.ss1.guard.SheetGuard.isProtected(this);
	}

	private base.app.list.DataListManager lists = new base.app.list.DataListManager();

	/** A service of the book by name: "LIST", its lists; else null. */
	public Object getService(String name) {
		return "LIST".equals(name) ? lists : null;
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

	/** The book's objects of a kind (21: defined names), or null when it holds none. */
	public Object[] getObjects(int table, int type) {
		Vector names = app.sheet.range.SheetLabelHelper.of(this).getNames();
		return type != 21 || names.isEmpty() ? null : names.toArray();
	}

	/** The book-scope defined names (SheetEntry). */
	private Vector linkEntries = new Vector();

	public Vector getLinkEntries() {
		return linkEntries;
	}

	/** Whether formulas are computed after each change. */
	public boolean isAutoUpdate() {
		return isAutoCalculate();
	}

	public void setAutoUpdate(boolean on) {
		setAutoCalculate(on);
	}

	/** The view that edits this book's cells: the active one. */
	public app.sheet.view.SheetView getEditorHost() {
		return getApplication().getActiveView();
	}

	public emo.system.MainControl getApplication() {
		return document.getApplication();
	}

	/** The index of the book's document. */
	public int getDocumentId() {
		return document.getIndex();
	}

	/** Shows the windows again. */
	public void refreshView() {
		if (document.getHost() != null)
			document.getHost().refreshViews();
	}

	/** The book's document as the link layer knows it. */
	public emo.doors.Binder getBinder() {
		return document.getBinder();
	}

	public emo.doors.Binder getOwner() {
		return getBinder();
	}

	private transient app.link.clip.LinkFactory linkFactory;

	/** Makes and finds the book's paste links. */
	public app.link.clip.LinkFactory getLinkFactory() {
		if (linkFactory == null)
			linkFactory = new app.link.clip.LinkFactory(this);
		return linkFactory;
	}

	/** A sheet's record of a key (such as 213, its field links), or null. */
	public Object[] getAttributes(int sheetId, int key) {
		return (Object[]) attributes.get(sheetId + ":" + key);
	}

	public void setAttributes(int sheetId, int key, Object[] record) {
		attributes.put(sheetId + ":" + key, record);
	}

	/** The records of a sheet: getCount(key) is the length of the record of that key. */
	public class SheetRecords {
		private int sheetId;

		SheetRecords(int sheetId) {
			this.sheetId = sheetId;
		}

		public int getCount(int key) {
			Object[] record = getAttributes(sheetId, key);
			return record == null ? 0 : record.length;
		}
	}

	public SheetRecords getRecord(int sheetId) {
		return new SheetRecords(sheetId);
	}

	/** A slot of an object record kept by addObject. */
	public Object getObjectAttribute(int sheetId, int id, int slot) {
		return getDocument().getAttributeTable().getEntry(id)[slot];
	}

	public void setObjectAttribute(int sheetId, int id, int slot, Object value) {
		updateObjectAttribute(sheetId, id, slot, value);
	}

	/** Empties an object record. */
	public void removeObject(int sheetId, int id) {
		Object[] record = getDocument().getAttributeTable().getEntry(id);
		for (int i = 0; i < record.length; i++)
			updateObjectAttribute(sheetId, id, i, null);
	}

	/** Keeps an object record (such as a border style) in the document's attribute table; returns its id. */
	public int addObject(int table, Object[] record) {
		return getDocument().getAttributeTable().addRecord(record);
	}

	public void updateObjectAttribute(int table, int id, int slot, Object value) {
		getDocument().getAttributeTable().setEntry(id, slot, value);
	}

	// The automation API's book (SheetApi).

	public void setAutoRecalc(boolean on) {
		setAutoCalculate(on);
	}

	/** Whether the formulas wait to be computed: so while automatic calculation is off. */
	public boolean needsRecalc() {
		return !isAutoCalculate();
	}

	public boolean isModified() {
		return getDocument().isModified();
	}

	public boolean canRedo() {
		return getDocument().canRedo();
	}

	public int getCurrentSheetIndex() {
		return getSheetIndex();
	}

	public int getSheetIndex(Sheet sheet) {
		return getSheets().indexOf(sheet);
	}

	public Sheet getSheetById(int id) {
		return getSheet(id);
	}

	/** The sheet of a name, or null. */
	public Sheet findSheet(String name) {
		int i = name == null ? -1 : indexOfSheet(name);
		return i < 0 ? null : getSheetAt(i);
	}

	/** The sheets selected together with the active one. */
	private Vector selected = new Vector();

	public Vector getSelection() {
		return selected;
	}

	public boolean selectSheet(Sheet sheet, Vector selection, boolean on) {
		if (on && !selection.contains(sheet))
			selection.add(sheet);
		else if (!on)
			selection.remove(sheet);
		return true;
	}

	/** The positions of the selected sheets, the active one among them, in order. */
	public int[] getSelectedSheetIndexes() {
		java.util.TreeSet set = new java.util.TreeSet();
		set.add(Integer.valueOf(getSheetIndex()));
		for (Object o : selected)
			if (getSheets().contains(o))
				set.add(Integer.valueOf(getSheetIndex((Sheet) o)));
		int[] v = new int[set.size()];
		int i = 0;
		for (Object o : set)
			v[i++] = ((Integer) o).intValue();
		return v;
	}

	/** Flag 0x100000 selects the sheets at these positions together. */
	public void updateSheets(int[] indexes, long flag) {
		if ((flag & 0x100000L) != 0) {
			selected.clear();
			for (int i : indexes)
				selected.add(getSheetAt(i));
		}
		if (document.getHost() != null)
			document.getHost().refreshViews();
	}

	/** Appends a new sheet (sheet null) as one undoable step, or puts a sheet at a position. */
	public Sheet addSheet(int index, Sheet sheet) {
		if (sheet == null)
			return emo.ss1.SheetTransfer.insertSheet(this, index < 0 ? getSheetCount() : index, "工作表" + (getSheetCount() + 1));
		sheets.add(index, sheet);
		return sheet;
	}

	/** Inserts a new sheet before a sheet (null: at the end) as one undoable step. */
	public void insertSheetBefore(Sheet before) {
		addSheet(before == null ? -1 : getSheetIndex(before), null);
	}

	public void deleteSheets(int[] ids) {
		Vector v = new Vector();
		for (int id : ids)
			v.add(getSheet(id));
		emo.ss1.SheetTransfer.removeSheets(this, v);
	}

	public void moveSheets(int position, int[] indexes) {
		emo.ss1.SheetTransfer.moveSheets(this, position, indexes);
	}

	/** Renames a sheet as one undoable step; false when the name is taken. */
	public boolean renameSheet(Sheet sheet, String name) {
		if (indexOfSheet(name) >= 0)
			return false;
		emo.ss1.SheetTransfer.renameSheet(this, sheet, name);
		return true;
	}

	private java.util.HashMap properties = new java.util.HashMap();

	/** A property of the book; (0, 1, 11) is its protection {flags, password key}. */
	public Object getProperty(int a, int b, int c) {
		return properties.get(a + ":" + b + ":" + c);
	}

	public void setProperty(int a, int b, int c, Object value) {
		properties.put(a + ":" + b + ":" + c, value);
	}

	private StringPool strings = new StringPool();

	public StringPool getStringPool() {
		return strings;
	}

	/** The cells whose text holds a text, as addresses such as 工作表1!B3. */
	public Vector findMatches(String text, boolean matchCase) {
		Vector v = new Vector();
		for (Object o : getSheets()) {
			Sheet sheet = (Sheet) o;
			CellIterator it = sheet.cellIterator(0, 0, Sheet.MAX_ROWS - 1, Sheet.MAX_COLUMNS - 1);
			while (it.hasNext()) {
				String t = it.next().toString();
				if (matchCase ? t.contains(text) : t.toLowerCase().contains(text.toLowerCase()))
					v.add(sheet.getName() + "!" + app.sheet.formula.refs.FormulaText.columnName(it.getColumn()) + (it.getRow() + 1));
			}
		}
		return v;
	}

	/** Computes the formulas again. */
	public void invalidateCache() {
		recalculate();
	}

	/** The outline of the book's rows and columns; books here have none. */
	public Object getOutlineData() {
		return null;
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
