/*
 * Pairs a sheet with a three-level array of lists; dirty starts false.
 */
package app.sheet.cells;

import app.core.sheet.Sheet;

import java.util.ArrayList;

class CellSnapshot {

	Sheet validation;
	ArrayList[][][] cells;
	boolean dirty;

	CellSnapshot(Sheet validation, ArrayList[][][] cells) {
		this.validation = validation;
		this.cells = cells;
	}
}
