package app.sheet.copy;

import app.book.model.ClipAssistant;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

/**
 * A block of whole rows or columns of a sheet for pasting: its bounds, the name of its document
 * and the sheet's index, and the styles of its lines when it was copied.
 */
public class ClipRange implements ClipAssistant {
	public int startRow, rowCount, startColumn, columnCount;
	/** The name of the block's document. */
	public String modelRef;
	/** The index of the block's sheet. */
	public int areaRef;
	private Sheet sheet;
	private int[] rowStyles, columnStyles;

	public ClipRange(Sheet sheet, int startRow, int startColumn, int rowCount, int columnCount, int[] rowStyles,
			int[] columnStyles) {
		this.sheet = sheet;
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		this.rowStyles = rowStyles;
		this.columnStyles = columnStyles;
		modelRef = sheet.getBook().getName();
		areaRef = sheet.getIndex();
	}

	public Workbook2 getBook() {
		return sheet.getBook();
	}

	public Sheet getSheet() {
		return sheet;
	}

	public int getSheetKey() {
		return sheet.getId();
	}

	public int getRow() {
		return startRow;
	}

	public int getColumn() {
		return startColumn;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public boolean isMultiCell() {
		return rowCount * (long) columnCount > 1;
	}

	/** The style index of each row of the block when it was copied. */
	public int[] getRowStyles() {
		return rowStyles;
	}

	public int[] getColumnStyles() {
		return columnStyles;
	}
}
