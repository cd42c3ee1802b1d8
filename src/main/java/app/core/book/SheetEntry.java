package app.core.book;

import app.model.sheet.Workbook2;

import emo.ss1.entry.EntryData;

import office.doc.model.NamedRange;

/**
 * A defined name: its name, its formula text (such as "=Sheet1!$B$1") and its scope, the book
 * (sheet id -1) or one sheet. The key is the name's number in the book's string pool.
 */
public class SheetEntry implements NamedRange, java.io.Serializable {
	private String name, formula;
	private int key = -1, sheetId;

	public SheetEntry(String name, String formula, int sheetId) {
		this.name = name;
		this.formula = formula;
		this.sheetId = sheetId;
	}

	public String getName() {
		return name;
	}

	/** The formula text the name stands for. */
	public String getRefersTo() {
		return formula;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public boolean matches(int key) {
		return this.key == key;
	}

	/** The kind of entry: 0, a name. */
	public int getType() {
		return 0;
	}

	public EntryData getData() {
		return new EntryData(formula);
	}

	public void setFormula(Workbook2 book, String formula) {
		this.formula = formula;
	}

	public void rename(String sheetName, String newName) {
		this.name = newName;
	}

	public boolean isLocal() {
		return sheetId >= 0;
	}

	public int getSheetId() {
		return sheetId;
	}

	public String toString() {
		return name;
	}
}
