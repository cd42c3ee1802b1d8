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
public class Sheet {
	public static final int MAX_ROWS = 65536, MAX_COLUMNS = 256;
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

	/** Stores a cell; null empties it. */
	public void setCell(int row, int col, CellEntry cell) {
		if (cell == null)
			cells.remove(key(row, col));
		else
			cells.put(key(row, col), cell);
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
	 * clears the cell.
	 */
	public void setCellText(int row, int col, String text, int flags) {
		if (text == null || text.length() == 0) {
			setCell(row, col, null);
			return;
		}
		CellFormula formula = text.length() > 1 && text.charAt(0) == '='
				? FormulaParser.parseFormula(text, this, row, col) : null;
		if (formula != null) {
			setCell(row, col, formula);
			return;
		}
		Object value = text;
		try {
			value = Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
		}
		setCell(row, col, new CellEntry(value));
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

	public void setSelectionRanges(Vector ranges) {
		selection = ranges;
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
		if (getDocument().getHost() != null)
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
