package app.core.sheet;

import app.formula.eval.CellFormulaService;
import app.model.sheet.CellEntry;
import app.model.sheet.Workbook2;
import app.sheet.formula.core.FormulaParser;

import b.props.SheetProperties;

import core.sheet.model.CellFormula;

import emo.doors.Document;
import emo.file.print.PrintSettings;

import emo.ss1.iter.CellIterator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/** A worksheet: its cells by row and column (both from 0), its name and its place in the book. */
public class Sheet implements emo.ss1.Worksheet {
	public static final int MAX_ROWS = 1048576, MAX_COLUMNS = 16384;
	/** The size of a row and of a column, in pixels at 96 per inch. */
	public static final int ROW_HEIGHT = 16, COLUMN_WIDTH = 75;
	private Workbook2 book;
	private int id;
	private HashMap cells = new HashMap();
	private Hashtable sharedFormulas = new Hashtable();
	/** The selected blocks (emo.doors.CellRange), as the grid last showed them. */
	private Vector selection = new Vector();
	private long flags;
	private PrintSettings printSettings;
	private Vector mergedRanges, hiddenRows, filters, validations;
	private int printStartRow = -1, printStartColumn = -1, printEndRow = -1, printEndColumn = -1;
	private boolean printFlag, prepared;
	/** The first row (column) of each page after the first, once the sheet is prepared. */
	private Vector rowMarks, columnMarks;
	/** The properties of whole rows and of whole columns, by index. */
	private HashMap rowProperties = new HashMap(), columnProperties = new HashMap();
	/** The sheet's compatibility properties, handed on by transferTo. */
	private HashMap properties = new HashMap();
	private Vector objects = new Vector(), items, savedItems, attributes = new Vector();
	private HashMap attributeSlots = new HashMap();
	private emo.doors.ObjectStore objectStore;
	private java.util.TreeMap rules = new java.util.TreeMap();
	private int lastRuleId;
	private app.sheet.object.comment.SheetExtension extension = new app.sheet.object.comment.SheetExtension();
	private SheetStyle[] styles;
	private app.core.book.SheetEntry[] entries;
	private String filePath, fileName;
	private int defaultColumnWidth = COLUMN_WIDTH, defaultRowHeight = ROW_HEIGHT, tabIndex = -1;
	private boolean hidden, locked, gridVisible = true, updating = true;
	private java.awt.Color tabColor;
	private emo.ss1.SheetViewState viewState = new emo.ss1.SheetViewState(this);
	private app.core.embed.EmbeddedObjectManager embeddedObjects = new app.core.embed.EmbeddedObjectManager();
	/** Where the view is scrolled to. */
	public int scrollRow, scrollColumn, scrollRowOffset, scrollColumnOffset;
	private int activeRow, activeColumn;
	private java.util.HashSet filterHidden = new java.util.HashSet();
	private HashMap rowColors = new HashMap();

	public Sheet(Workbook2 book, int id) {
		this.book = book;
		this.id = id;
	}

	private static Long key(int row, int col) {
		return Long.valueOf(((long) row << 32) | col);
	}

	public CellEntry getCell(int row, int col) {
		return (CellEntry) cells.get(key(row, col));
	}

	/** Stores a cell; null empties it. The links reading the cell write it again. */
	public void setCell(int row, int col, CellEntry cell) {
		if (cell == null)
			cells.remove(key(row, col));
		else
			cells.put(key(row, col), cell);
		app.link.clip.LinkNotifier.notifyCellsChanged(row, col, 1, 1, this);
	}

	/** The sheet's item tables (79: the range links writing into it, 80: the cell links reading it). */
	private emo.doors.DocumentModel model;

	public emo.doors.DocumentModel getModel() {
		if (model == null)
			model = new emo.doors.DocumentModel(this);
		return model;
	}

	public boolean hasModel() {
		return model != null;
	}

	public emo.doors.DocumentModel getDoorTable() {
		return getModel();
	}

	public void setItem(int table, int index, Object item) {
		getModel().setItem(table, index, item);
	}

	/** Whether the sheet holds one object (a chart sheet) instead of cells; worksheets do not. */
	public boolean isObjectSheet() {
		return false;
	}

	/** The blocks marked as tables (CellRange). */
	private Vector tableAreas = new Vector();

	public Vector getTableAreas() {
		return tableAreas;
	}

	/** The drawing layers of the sheet, each with one shape. */
	private Vector layers = new Vector();

	/** The layers from the lowest index up (the order they are drawn in). */
	public Layer[] getLayers() {
		Layer[] l = (Layer[]) layers.toArray(new Layer[layers.size()]);
		java.util.Arrays.sort(l, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				return ((Layer) a).getIndex() - ((Layer) b).getIndex();
			}
		});
		return l;
	}

	/** Puts a shape on a layer of its own, above the others. */
	public Layer addLayer(emo.interfaces.graphics.ISolidObject shape) {
		Layer[] l = getLayers();
		Layer layer = new Layer(l.length == 0 ? 0 : l[l.length - 1].getIndex() + 1, shape);
		layers.add(layer);
		extension.addObject(shape);
		return layer;
	}

	/** A layer's index changed: the layers are drawn again in their order. */
	public void updateLayer(Layer layer) {
		if (book != null && getDocument().getHost() != null)
			getDocument().getHost().refreshViews();
	}

	/** The pivot tables written on the sheet. */
	private Vector pivotTables = new Vector();

	/** The sheet's pivot tables, or null when it has none. */
	public base.model.sheet.PivotTable[] getPivotTables() {
		return pivotTables.isEmpty() ? null
				: (base.model.sheet.PivotTable[]) pivotTables.toArray(new base.model.sheet.PivotTable[pivotTables.size()]);
	}

	public void addPivotTable(base.model.sheet.PivotTable table) {
		if (!pivotTables.contains(table))
			pivotTables.add(table);
	}

	public Workbook2 getBookModel() {
		return getBook();
	}

	public Workbook2 getOwner() {
		return getBook();
	}

	public Sheet getSheetInfo() {
		return this;
	}

	/** The view showing the sheet: the active one. */
	public app.sheet.view.SheetView getSheetView() {
		return emo.system.MainControl.instance == null ? null : emo.system.MainControl.instance.getActiveView();
	}

	/** Writes a linked text into every cell of the block, as typed text is stored. */
	public void putLinkedText(int col, int row, int width, int height, String text) {
		for (int r = row; r < row + height; r++)
			for (int c = col; c < col + width; c++)
				setCellText(r, c, text, 0);
	}

	/** Marks a block changed (0x1000000: its cells are shown again). */
	public void setRangeFlags(int c1, int r1, int c2, int r2, long flags) {
		fireChange(flags);
	}

	/** The object held in a cell (such as an ObjectFormat): its entry, or null. */
	public Object getCellObject(int row, int col) {
		return getCell(row, col);
	}

	/** The format object of a cell's form object: the cell's own entry when it is one. */
	public Object getCellFormatObject(int row, int col) {
		return getCell(row, col) instanceof core.sheet.model.ObjectFormat ? getCell(row, col) : null;
	}

	public void setCellObject(int row, int col, Object o, int flags) {
		setCell(row, col, o instanceof CellEntry ? (CellEntry) o : new CellEntry(o));
	}

	public void setCellEntry(int row, int col, CellEntry cell, int flags) {
		setCell(row, col, cell);
	}

	/** The non-empty cells of the block r1..r2, c1..c2. */
	public CellIterator cellIterator(int r1, int c1, int r2, int c2) {
		long[] keys = new long[cells.size()];
		int n = 0;
		for (Object k : cells.keySet()) {
			long key = ((Long) k).longValue();
			int r = (int) (key >>> 32), c = (int) key;
			if (r >= r1 && r <= r2 && c >= c1 && c <= c2)
				keys[n++] = key;
		}
		keys = Arrays.copyOf(keys, n);
		Arrays.sort(keys);
		return new CellIterator(this, keys);
	}

	public CellEntry getCellEntry(int row, int col) {
		return getCell(row, col);
	}

	public void setCellEntry(int row, int col, CellEntry cell) {
		setCell(row, col, cell);
	}

	/** Stores a value as the cell's content; null empties the cell, an object that is a cell (an ObjectFormat) is the cell. */
	public void setCellValue(int row, int col, Object value) {
		setCell(row, col, value == null ? null : value instanceof CellEntry ? (CellEntry) value : new CellEntry(value));
	}

	/** Writes values into the first row without cells; returns that row. */
	public int addRowObject(Object[] values) {
		int r = 0;
		while (getRowLength(r) > 0)
			r++;
		setRowObject(r, values);
		return r;
	}

	/** Writes values into a row from its first cell on, numbers as numbers. */
	public void setRowObject(int row, Object[] values) {
		for (int c = 0; c < values.length; c++)
			setCellValue(row, c, values[c] instanceof Number ? Double.valueOf(((Number) values[c]).doubleValue()) : values[c]);
	}

	/** The values of a row up to its last cell. */
	public Object[] getRowObject(int row) {
		Object[] values = new Object[getRowLength(row)];
		for (int c = 0; c < values.length; c++)
			values[c] = getCellValue(row, c);
		return values;
	}

	/** Empties the cells of a block. */
	public void clearCells(int r1, int c1, int r2, int c2) {
		CellIterator it = cellIterator(r1, c1, r2, c2);
		while (it.hasNext()) {
			it.next();
			setCell(it.getRow(), it.getColumn(), null);
		}
	}

	/** The number of rows up to the last one holding a cell. */
	public int getRowCount() {
		return getLastRow() + 1;
	}

	public int getUsedRowCount() {
		return getRowCount();
	}

	/** The number of columns up to the last one holding a cell. */
	public int getColumnCount() {
		return getLastColumn() + 1;
	}

	public int getUsedColumnCount() {
		return getColumnCount();
	}

	/** The number of columns of a row up to its last cell. */
	public int getRowLength(int row) {
		int n = 0;
		for (Object k : cells.keySet())
			if ((int) (((Long) k).longValue() >>> 32) == row)
				n = Math.max(n, (int) ((Long) k).longValue() + 1);
		return n;
	}

	/** {the first row, the first column} holding a cell; {0, 0} for an empty sheet. */
	public int[] getContentBounds() {
		int r = Integer.MAX_VALUE, c = Integer.MAX_VALUE;
		for (Object k : cells.keySet()) {
			r = Math.min(r, (int) (((Long) k).longValue() >>> 32));
			c = Math.min(c, (int) ((Long) k).longValue());
		}
		return cells.isEmpty() ? new int[] { 0, 0 } : new int[] { r, c };
	}

	public int[] getLastRange() {
		return getContentBounds();
	}

	/** The properties of row r (column -1) or column c (row -1); null when it has none. */
	public Object getLineProperties(int r, int c) {
		if (r >= 0 && c < 0)
			return rowProperties.get(Integer.valueOf(r));
		if (c >= 0 && r < 0)
			return columnProperties.get(Integer.valueOf(c));
		return null;
	}

	public void setLineProperties(int r, int c, Object value) {
		HashMap map = r >= 0 && c < 0 ? rowProperties : c >= 0 && r < 0 ? columnProperties : null;
		Integer key = Integer.valueOf(r >= 0 ? r : c);
		if (map == null)
			return;
		if (value == null)
			map.remove(key);
		else
			map.put(key, value);
	}

	/** The rows (or columns) that have properties of their own, from first to last. */
	public int[] getLineIndexes(boolean rows) {
		HashMap map = rows ? rowProperties : columnProperties;
		int[] a = new int[map.size()];
		int i = 0;
		for (Object k : map.keySet())
			a[i++] = ((Integer) k).intValue();
		Arrays.sort(a);
		return a;
	}

	public app.sheet.object.comment.SheetExtension getSheetExtension() {
		return extension;
	}

	public app.sheet.object.comment.SheetExtension getExtension() {
		return getSheetExtension();
	}

	public CellIterator iterateCells(int r1, int c1, int r2, int c2) {
		return cellIterator(r1, c1, r2, c2);
	}

	public int getColumnCountInRow(int row) {
		return getRowLength(row);
	}

	/** Sets an int attribute of a cell, such as the id of its comment (32716). */
	public void setCellAttribute(int r, int c, int id, int value, int flags) {
		CellEntry cell = getCell(r, c);
		emo.ss1.AttributeCell a;
		if (cell instanceof emo.ss1.AttributeCell)
			a = (emo.ss1.AttributeCell) cell;
		else {
			a = new emo.ss1.AttributeCell(cell == null ? null : cell.getContent());
			if (cell != null)
				a = (emo.ss1.AttributeCell) a.withFormat(cell.getFormat()).withColorIndex(cell.getColorIndex());
		}
		setCell(r, c, a.withAttribute(id, value));
	}

	public void resetCellAttribute(int r, int c, int id, int option) {
		CellEntry cell = getCell(r, c);
		if (cell instanceof emo.ss1.AttributeCell)
			setCell(r, c, ((emo.ss1.AttributeCell) cell).withAttribute(id, -1));
	}

	/** A cell's property (16249: the index of its revision record), or -1. */
	public int getPropertyIndex(int r, int c, int id) {
		CellEntry cell = getCell(r, c);
		return cell == null ? -1 : cell.getAttribute(id);
	}

	/** The comment anchored at a cell, or null. */
	public emo.interfaces.graphics.ISolidObject getObjectAt(int r, int c) {
		CellEntry cell = getCell(r, c);
		return cell == null || cell.getAttribute(32716) <= 0 ? null : getObjectById(cell.getAttribute(32716));
	}

	public emo.interfaces.graphics.ISolidObject getObjectById(int id) {
		return extension.findObject(id);
	}

	public void setDirtyFlags(long flags) {
		postMessage(flags);
	}

	/** The sheet's conditional-format rules, or null when it has none. */
	public app.model.sheet.CellRule[] getRules() {
		if (rules.isEmpty())
			return null;
		return (app.model.sheet.CellRule[]) rules.values().toArray(new app.model.sheet.CellRule[rules.size()]);
	}

	public app.model.sheet.CellRule getRule(int id) {
		return (app.model.sheet.CellRule) rules.get(Integer.valueOf(id));
	}

	/** Adds a rule and returns its id. */
	public int addRule(app.model.sheet.CellRule rule) {
		rules.put(Integer.valueOf(++lastRuleId), rule);
		return lastRuleId;
	}

	/** Replaces the rule of an id; null removes it. */
	public void setRule(int id, app.model.sheet.CellRule rule) {
		if (rule == null)
			rules.remove(Integer.valueOf(id));
		else
			rules.put(Integer.valueOf(id), rule);
	}

	public emo.ss1.RuleEditor getRuleEditor() {
		return new emo.ss1.RuleEditor(this);
	}

	/** Whether the header cells are filled; they are not. */
	public boolean isHeaderFilled() {
		return false;
	}

	public int getDefaultStyleIndex() {
		return getSelectionIndex();
	}

	/** The style index of a cell itself, or -1. */
	public int getOwnStyleIndex(int r, int c) {
		CellEntry cell = getCell(r, c);
		return cell == null ? -1 : cell.getColorIndex();
	}

	public int getRowStyleIndex(int r) {
		CellEntry e = (CellEntry) getLineProperties(r, -1);
		return e == null ? -1 : e.getColorIndex();
	}

	public int getColumnStyleIndex(int c) {
		CellEntry e = (CellEntry) getLineProperties(-1, c);
		return e == null ? -1 : e.getColorIndex();
	}

	/** The style in force at a cell: its own, else its row's, else its column's. */
	public int getStyleIndex(int r, int c) {
		int s = getOwnStyleIndex(r, c);
		if (s == -1)
			s = getRowStyleIndex(r);
		return s != -1 ? s : getColumnStyleIndex(c);
	}

	/** Sets the style index of a cell; a row or column of -1 sets the whole column's or row's. */
	public void setStyleIndex(int r, int c, int index, int flags) {
		if (r >= 0 && c >= 0) {
			CellEntry cell = getCell(r, c);
			setCell(r, c, (cell == null ? new CellEntry(null) : cell).withColorIndex(index));
			return;
		}
		setLineProperties(r, c, line(r, c).withColorIndex(index));
	}

	/** The entry of row r (column -1) or column c (row -1), made when it has none. */
	private LineEntry line(int r, int c) {
		Object e = getLineProperties(r, c);
		return e instanceof LineEntry ? (LineEntry) e : new LineEntry().withSize(-1, false);
	}

	public int getRowStyle(int r) {
		return getRowStyleIndex(r);
	}

	public void setRowStyle(int r, int index, int mode) {
		setStyleIndex(r, -1, index, mode);
	}

	public int getColumnStyle(int c) {
		return getColumnStyleIndex(c);
	}

	public void setColumnStyle(int c, int index, int mode) {
		setStyleIndex(-1, c, index, mode);
	}

	/** The height of a row in pixels: its own, else the default. */
	public int getRowHeight(int r, boolean actual) {
		int h = line(r, -1).getSize();
		return h < 0 ? getDefaultRowHeight() : h;
	}

	public void setRowHeight(int r, int height, boolean custom) {
		setLineProperties(r, -1, line(r, -1).withSize(height, custom));
		fireChange(4);
	}

	public boolean isRowHeightCustom(int r) {
		return line(r, -1).isCustom();
	}

	public boolean isRowHidden(int r) {
		return line(r, -1).isHidden();
	}

	public void setRowHidden(int r, boolean hidden) {
		setLineProperties(r, -1, line(r, -1).withHidden(hidden));
	}

	/** Hides or shows a row; flags 1 is the filter's hiding, kept apart from the row's own. */
	public void setRowHidden(int r, boolean hidden, int flags) {
		if (flags != 1)
			setRowHidden(r, hidden);
		else if (hidden)
			filterHidden.add(Integer.valueOf(r));
		else
			filterHidden.remove(Integer.valueOf(r));
	}

	/** The rows a filter hides. */
	public java.util.Set getFilterHiddenRows() {
		return filterHidden;
	}

	/** A row the filter shows (true) or hides. */
	public void setRowFiltered(int r, boolean shown) {
		setRowHidden(r, !shown, 1);
	}

	/** The colour of a row's number in the row header, or null for the usual one. */
	public java.awt.Color getRowColor(int r) {
		return (java.awt.Color) rowColors.get(Integer.valueOf(r));
	}

	public void setRowColor(int r, java.awt.Color color) {
		rowColors.put(Integer.valueOf(r), color);
	}

	public int[] getRowHeights(int r1, int r2) {
		int[] h = new int[Math.max(0, r2 - r1 + 1)];
		for (int i = 0; i < h.length; i++)
			h[i] = getRowHeight(r1 + i, true);
		return h;
	}

	/** Whether the sheet has a view option of its book; it shows zero values as 0, its one option. */
	public boolean hasOption(int option) {
		return true;
	}

	/** The number format of a cell; cells here have the general one, shown as null. */
	public app.format.NumberFormatInfo getCellFormat(int r, int c) {
		return null;
	}

	public int getMaxColumn() {
		return MAX_COLUMNS - 1;
	}

	/** The block around r1..c2 up to the first empty rows and columns on each side. */
	public emo.doors.Area getCurrentRegion(int r1, int c1, int r2, int c2) {
		boolean grown = true;
		while (grown) {
			grown = false;
			if (r1 > 0 && !emptyLine(r1 - 1, r1 - 1, Math.max(c1 - 1, 0), c2 + 1)) {
				r1--;
				grown = true;
			}
			if (r2 < MAX_ROWS - 1 && !emptyLine(r2 + 1, r2 + 1, Math.max(c1 - 1, 0), c2 + 1)) {
				r2++;
				grown = true;
			}
			if (c1 > 0 && !emptyLine(Math.max(r1 - 1, 0), r2 + 1, c1 - 1, c1 - 1)) {
				c1--;
				grown = true;
			}
			if (c2 < MAX_COLUMNS - 1 && !emptyLine(Math.max(r1 - 1, 0), r2 + 1, c2 + 1, c2 + 1)) {
				c2++;
				grown = true;
			}
		}
		return new emo.doors.CellRange(r1, c1, r2, c2);
	}

	private boolean emptyLine(int r1, int r2, int c1, int c2) {
		CellIterator it = cellIterator(r1, c1, Math.min(r2, MAX_ROWS - 1), Math.min(c2, MAX_COLUMNS - 1));
		while (it.hasNext())
			if (it.next().getContent() != null)
				return false;
		return true;
	}

	public boolean getRowFlag(int r) {
		return isRowHidden(r);
	}

	public void setRowFlag(int r, boolean hidden) {
		setRowHidden(r, hidden);
	}

	public int getColumnWidth(int c, boolean actual) {
		int w = line(-1, c).getSize();
		return w < 0 ? getDefaultColumnWidth() : w;
	}

	public void setColumnWidth(int c, int width, boolean custom) {
		setLineProperties(-1, c, line(-1, c).withSize(width, custom));
		fireChange(8);
	}

	public boolean isColumnWidthCustom(int c) {
		return line(-1, c).isCustom();
	}

	public boolean isColumnHidden(int c) {
		return line(-1, c).isHidden();
	}

	public void setColumnHidden(int c, boolean hidden) {
		setLineProperties(-1, c, line(-1, c).withHidden(hidden));
	}

	public boolean getColumnFlag(int c) {
		return isColumnHidden(c);
	}

	public void setColumnFlag(int c, boolean hidden) {
		setColumnHidden(c, hidden);
	}

	/** The number of merged blocks. */
	public int getMergedCount() {
		return mergedRanges == null ? 0 : mergedRanges.size();
	}

	/** Whether the cells show only values, never links; sheets here show links. */
	public boolean isValueOnly() {
		return false;
	}

	public app.core.embed.EmbeddedObjectManager getEmbeddedObjectManager() {
		return embeddedObjects;
	}

	/** Hands the sheet's compatibility properties to another sheet. */
	public void copyPropertiesTo(Sheet dest) {
		dest.properties = new HashMap(properties);
	}

	public void transferTo(Sheet dest) {
		copyPropertiesTo(dest);
	}

	public void clearTransfer(Object keep) {
		properties.clear();
	}

	/** The sheet's objects (ranges and drawings). */
	public Vector getObjects() {
		return objects;
	}

	public void setObjects(Vector v) {
		objects = v;
	}

	public Vector getRangeList() {
		return getObjects();
	}

	public void setRangeList(Vector v) {
		setObjects(v);
	}

	public Vector getItems() {
		return items;
	}

	public void setItems(Vector v) {
		items = v;
	}

	public Vector getRuleList() {
		return getItems();
	}

	public void setRuleList(Vector v) {
		setItems(v);
	}

	public Vector getSavedItems() {
		return savedItems;
	}

	public void setSavedItems(Vector v) {
		savedItems = v;
	}

	public SheetStyle[] getStyles() {
		return styles;
	}

	public SheetStyle[] getCellStyles() {
		return getStyles();
	}

	public void setStyles(SheetStyle[] styles) {
		this.styles = styles;
	}

	/** Stores a value in slot of the sheet's attribute record id. */
	public void setAttribute(int id, int slot, int[] value) {
		attributeSlots.put(id + ":" + slot, value);
	}

	/** Adds an attribute record and returns its id. */
	public int addAttribute(Object[] record) {
		attributes.add(record);
		return attributes.size() - 1;
	}

	public app.core.book.SheetEntry[] getEntries() {
		return entries;
	}

	public void setEntries(app.core.book.SheetEntry[] entries) {
		this.entries = entries;
	}

	/** The sheet-scope defined names, or null. */
	public app.core.book.SheetEntry[] getNames() {
		return getEntries();
	}

	public void setNames(app.core.book.SheetEntry[] names) {
		setEntries(names);
	}

	/** The file the sheet's data comes from, or null. */
	public String getFilePath() {
		return filePath;
	}

	public void setFile(java.io.File file) {
		filePath = file.getPath();
		fileName = file.getName();
	}

	public void setFilePath(String path) {
		filePath = path;
	}

	public void setSourcePath(String path) {
		setFilePath(path);
	}

	public void setFileName(String name) {
		fileName = name;
	}

	public void setTargetPath(String name) {
		setFileName(name);
	}

	public int getDefaultColumnWidth() {
		return defaultColumnWidth;
	}

	public void setDefaultColumnWidth(int width) {
		defaultColumnWidth = width;
		fireChange(8);
	}

	public int getPrimaryFlag() {
		return getDefaultColumnWidth();
	}

	public void setPrimaryFlag(int width) {
		setDefaultColumnWidth(width);
	}

	public int getDefaultRowHeight() {
		return defaultRowHeight;
	}

	public void setDefaultRowHeight(int height) {
		defaultRowHeight = height;
		fireChange(4);
	}

	public int getSecondaryFlag() {
		return getDefaultRowHeight();
	}

	public void setSecondaryFlag(int height) {
		setDefaultRowHeight(height);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** The index of the sheet's default style in the book's style pool, or -1. */
	public int getSelectionIndex() {
		return tabIndex;
	}

	public void setSelectionIndex(int index) {
		tabIndex = index;
	}

	public int getTabIndex() {
		return getSelectionIndex();
	}

	public void setTabIndex(int index) {
		setSelectionIndex(index);
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(boolean visible) {
		gridVisible = visible;
	}

	public boolean isDirtyFlag() {
		return isGridVisible();
	}

	public void setDirtyFlag(boolean visible) {
		setGridVisible(visible);
	}

	public java.awt.Color getColor() {
		return tabColor;
	}

	public void setColor(java.awt.Color color) {
		tabColor = color;
	}

	public java.awt.Color getTabColor() {
		return getColor();
	}

	public void setTabColor(java.awt.Color color) {
		setColor(color);
	}

	public emo.ss1.SheetViewState getViewState() {
		return viewState;
	}

	public void setViewState(emo.ss1.SheetViewState state) {
		viewState = state;
	}

	/** Whether the sheet sends its change events; a copy pauses them. */
	public void setUpdating(boolean on) {
		updating = on;
	}

	public void fireChange(long message) {
		postMessage(message);
	}

	public void markChanged(long message) {
		postMessage(message);
	}

	public Workbook2 getWorkbook() {
		return book;
	}

	public int getSheetIndex() {
		return getIndex();
	}

	public Object getCellValue(int row, int col) {
		CellEntry cell = getCell(row, col);
		return cell == null ? null : cell.getContent();
	}

	/** The text the user edits in a cell: a formula's text after "=". */
	public String getCellText(int row, int col) {
		CellEntry cell = getCell(row, col);
		if (cell instanceof CellFormula) {
			String text = CellFormulaService.formatCell((CellFormula) cell, this, row, col);
			if (text != null)
				return "=" + text;
		}
		return cell == null ? "" : cell.toString();
	}

	/**
	 * Stores typed text: "=" and a valid formula becomes a formula, a number a Double, empty text
	 * empties the cell; with flags 1 the text is kept as it is (the name list's references). The
	 * cell keeps its format.
	 */
	public void setCellText(int row, int col, String text, int flags) {
		app.model.sheet.CellFormat format = getFormatAt(row, col);
		CellEntry cell = null;
		if (text != null && text.length() > 0) {
			cell = text.length() > 1 && text.charAt(0) == '=' && (flags & 1) == 0
					? FormulaParser.parseFormula(text, this, row, col) : null;
			if (cell == null) {
				Object value = text;
				try {
					value = (flags & 1) == 0 ? Double.valueOf(text.trim()) : value;
				} catch (NumberFormatException e) {
				}
				cell = new CellEntry(value);
			}
		}
		if (format != null)
			cell = (cell == null ? new CellEntry(null) : cell).withFormat(format);
		setCell(row, col, cell);
	}

	/** The format of a cell, or null for the default one. */
	public app.model.sheet.CellFormat getFormatAt(int row, int col) {
		CellEntry cell = getCell(row, col);
		return cell == null ? null : cell.getFormat();
	}

	/** Gives a cell a format; a cell without content keeps only its format. */
	public void setFormatAt(int row, int col, app.model.sheet.CellFormat format, int flags) {
		CellEntry cell = getCell(row, col);
		if (cell == null && format == null)
			return;
		setCell(row, col, (cell == null ? new CellEntry(null) : cell).withFormat(format));
	}

	/** Enters one formula over a block as an array formula: each cell shows its element. */
	public void setArrayFormula(int r1, int c1, int r2, int c2, String text) {
		CellFormula formula = FormulaParser.parseFormula(text, this, r1, c1);
		if (formula == null)
			return;
		formula.setKind(2, 0);
		for (int r = r1; r <= r2; r++)
			for (int c = c1; c <= c2; c++)
				setCell(r, c, (CellEntry) formula.clone());
	}

	/** The master formula of a shared formula group, by its key, or null. */
	public app.model.cells.SharedFormula getSharedFormula(Object key) {
		return (app.model.cells.SharedFormula) sharedFormulas.get(key);
	}

	public Vector getSelectionRanges() {
		return selection;
	}

	public Vector getSelections() {
		return getSelectionRanges();
	}

	public Vector getSelectedRanges() {
		return getSelectionRanges();
	}

	public void setSelectionRanges(Vector ranges) {
		selection = ranges;
	}

	/** The cursor cell. */
	public int getActiveRow() {
		return activeRow;
	}

	public int getActiveColumn() {
		return activeColumn;
	}

	public void setActiveCell(int row, int col) {
		activeRow = row;
		activeColumn = col;
	}

	public String getName() {
		return book.getSheetNames().getName(id);
	}

	public void setName(String name) {
		book.getSheetNames().setName(id, name);
	}

	public int getId() {
		return id;
	}

	public Workbook2 getBook() {
		return book;
	}

	/** The key formulas are bound to: the sheet's id. */
	public Object getSheetKey() {
		return Integer.valueOf(id);
	}

	public Document getOwnerDocument() {
		return getDocument();
	}

	public Workbook2 getParent() {
		return getBook();
	}

	public Workbook2 getContainer() {
		return book;
	}

	public int getIndex() {
		return book.getSheets().indexOf(this);
	}

	/** The model that keeps this sheet's name, under getId(). */
	public Object getModel(int type, int index) {
		return book.getSheetNames();
	}

	public int getModelType() {
		return 0;
	}

	public int getModelIndex() {
		return 0;
	}

	public Document getDocument() {
		return book.getDocument();
	}

	/** The sheet's print settings, made with the defaults on first use. */
	public PrintSettings getPrintSettings() {
		if (printSettings == null)
			printSettings = new PrintSettings();
		return printSettings;
	}

	public PrintSettings getPrintSetup() {
		return getPrintSettings();
	}

	public void setPrintSettings(PrintSettings settings) {
		printSettings = settings;
		prepared = false;
	}

	public Vector getMergedRanges() {
		return mergedRanges;
	}

	public void setMergedRanges(Vector v) {
		mergedRanges = v;
	}

	public Vector getHiddenRows() {
		return hiddenRows;
	}

	public void setHiddenRows(Vector v) {
		hiddenRows = v;
	}

	public Vector getFilters() {
		return filters;
	}

	public void setFilters(Vector v) {
		filters = v;
	}

	public Vector getValidationRanges() {
		return getValidations();
	}

	public void setValidationRanges(Vector v) {
		setValidations(v);
	}

	/** The records of the sheet's objects, such as validation rules. */
	public emo.doors.ObjectStore getObjectStore() {
		if (objectStore == null)
			objectStore = new emo.doors.ObjectStore(getDocument());
		return objectStore;
	}

	public Vector getValidations() {
		return validations;
	}

	public void setValidations(Vector v) {
		validations = v;
	}

	/** The print area; -1 when the whole used area prints. */
	public int getPrintStartRow() {
		return printStartRow;
	}

	public void setPrintStartRow(int row) {
		printStartRow = row;
	}

	public int getPrintStartColumn() {
		return printStartColumn;
	}

	public void setPrintStartColumn(int column) {
		printStartColumn = column;
	}

	public int getPrintEndRow() {
		return printEndRow;
	}

	public void setPrintEndRow(int row) {
		printEndRow = row;
	}

	public int getPrintEndColumn() {
		return printEndColumn;
	}

	public void setPrintEndColumn(int column) {
		printEndColumn = column;
	}

	/** Whether the print area is set. */
	public boolean getPrintFlag() {
		return printFlag;
	}

	public void setPrintFlag(boolean flag) {
		printFlag = flag;
	}

	/** 0x10000000 lays the pages out again, 0x1000000 repaints. */
	public void postMessage(long message) {
		if ((message & 0x10000000L) != 0)
			prepared = false;
		if (updating && book != null && getDocument().getHost() != null)
			getDocument().getHost().refreshViews();
	}

	/** The last row holding a cell, or -1. */
	public int getLastRow() {
		int last = -1;
		for (Object k : cells.keySet())
			last = Math.max(last, (int) (((Long) k).longValue() >>> 32));
		return last;
	}

	public int getLastColumn() {
		int last = -1;
		for (Object k : cells.keySet())
			last = Math.max(last, (int) ((Long) k).longValue());
		return last;
	}

	public boolean isPrepared() {
		return prepared;
	}

	/**
	 * Prepares the sheet for printing: lays out the pages of the used area with the print
	 * settings and keeps where each new page starts as the row and column marks.
	 */
	public void setPrepared(boolean prepare) {
		prepared = prepare;
		if (!prepare)
			return;
		SheetProperties p = getPrintSettings().getProperties();
		double cmPerPixel = 2.54 / 96 * getPrintSettings().getScale() / 100;
		boolean fit = p.getInt(271) == 2;
		rowMarks = marks(getLastRow(), fit && p.getInt(274) != 0, p.getDouble(512) - p.getDouble(514)
				- p.getDouble(515), ROW_HEIGHT * cmPerPixel);
		columnMarks = marks(getLastColumn(), fit && p.getInt(274) != 1, p.getDouble(513)
				- p.getDouble(516) - p.getDouble(517), COLUMN_WIDTH * cmPerPixel);
	}

	private static Vector marks(int last, boolean onePage, double room, double size) {
		Vector v = new Vector();
		int perPage = Math.max(1, (int) Math.floor(room / size));
		for (int i = perPage; !onePage && i <= last; i += perPage)
			v.add(Integer.valueOf(i));
		return v;
	}

	public Vector getRowMarks() {
		return rowMarks;
	}

	public Vector getColumnMarks() {
		return columnMarks;
	}

	/** Marks a change (0x400000: the name) and has the views shown again. */
	public void addFlags(long flag) {
		flags |= flag;
		book.getDocument().changed();
	}
}
