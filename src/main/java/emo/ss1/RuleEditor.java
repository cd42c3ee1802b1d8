package emo.ss1;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;

/**
 * A sheet's cells as a grid counted from 1: row 0 holds the entries of whole columns and column
 * 0 those of whole rows; cell (r, c) is the sheet's cell (r - 1, c - 1).
 */
public class RuleEditor {
	private Sheet sheet;

	public RuleEditor(Sheet sheet) {
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public CellEntry getEntry(int r, int c) {
		if (r == 0 && c == 0)
			return null;
		if (r == 0 || c == 0)
			return (CellEntry) sheet.getLineProperties(r - 1, c - 1);
		return sheet.getCell(r - 1, c - 1);
	}

	public void setEntry(int r, int c, CellEntry entry) {
		if (r == 0 && c == 0)
			return;
		if (r == 0 || c == 0)
			sheet.setLineProperties(r - 1, c - 1, entry);
		else
			sheet.setCell(r - 1, c - 1, entry);
	}

	/** Replaces row r: entry 0 is the whole row's, entry c the cell of column c. */
	public void setRow(int r, CellEntry[] entries) {
		if (r == 0)
			return;
		sheet.clearCells(r - 1, 0, r - 1, Sheet.MAX_COLUMNS - 1);
		sheet.setLineProperties(r - 1, -1, entries == null ? null : entries[0]);
		for (int c = 1; entries != null && c < entries.length && c <= Sheet.MAX_COLUMNS; c++)
			sheet.setCell(r - 1, c - 1, entries[c]);
	}

	/** Row r as an array: entry 0 the whole row's, then its cells up to the last. */
	public CellEntry[] getRow(int r) {
		CellEntry[] entries = new CellEntry[getRowLastColumn(r) + 1];
		for (int c = 0; c < entries.length; c++)
			entries[c] = getEntry(r, c);
		return entries;
	}

	/** The last row holding a cell, counted from 1; -1 for an empty sheet. */
	public int getLastRow() {
		int last = sheet.getLastRow();
		return last < 0 ? -1 : last + 1;
	}

	public int getLastColumn() {
		int last = sheet.getLastColumn();
		return last < 0 ? -1 : last + 1;
	}

	/** The last column of row r holding a cell, counted from 1; 0 for an empty row. */
	public int getRowLastColumn(int r) {
		return r == 0 ? 0 : sheet.getRowLength(r - 1);
	}

	/** Colours the number of a row in the row header. */
	public void setHeaderColor(int r, java.awt.Color color, int flags) {
		sheet.setRowColor(r, color);
	}
}
