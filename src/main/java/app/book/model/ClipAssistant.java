package app.book.model;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

/** The block of cells of a clip: its book, sheet and bounds. */
public interface ClipAssistant {
	Workbook2 getBook();

	Sheet getSheet();

	/** The id of the sheet. */
	int getSheetKey();

	int getRow();

	int getColumn();

	int getRowCount();

	int getColumnCount();

	boolean isMultiCell();
}
