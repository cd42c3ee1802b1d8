package app.stream;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;

import emo.doors.Document;

import java.io.IOException;

/**
 * A cell record: a cell and the block of a sheet it fills. Rows and columns are counted from 1
 * in the file.
 */
public class CellRange implements StreamRecord {
	public int row, column, lastRow, lastColumn, sheetId;
	public CellEntry cell;
	private Document document;

	public void setDocument(Document document) {
		this.document = document;
	}

	/** The sheet of the record. */
	Sheet sheet() {
		return document.getSheet(sheetId);
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getSheetId() {
		return sheetId;
	}

	private CellEntry readCell(ObjectStream os) throws IOException {
		return (CellEntry) RecordRegistry.records.read(os, this);
	}

	private void writeCell(ObjectStream os, int r, int c) throws IOException {
		RecordRegistry.records.write(document.getSheet(sheetId).getCell(r - 1, c - 1), os, this);
	}

	/** A record of type 1: the block and one cell that fills it in the document's sheet. */
	public Object read(ObjectStream os) throws IOException {
		sheetId = os.readInt();
		Sheet sheet = document == null ? null : document.getSheet(sheetId);
		return readCellArea(os, sheet, sheetId);
	}

	public void write(ObjectStream os) throws IOException {
		os.writeInt(sheetId);
		os.writeInt(row);
		os.writeInt(column);
		os.writeInt(lastRow);
		os.writeInt(lastColumn);
		RecordRegistry.records.write(cell, os, this);
	}

	/** The cells of one row from column to lastColumn. */
	public void readCellRun(ObjectStream os, Sheet sheet, int sheetId, int row) throws IOException {
		this.sheetId = sheetId;
		this.row = lastRow = row;
		column = os.readInt();
		lastColumn = os.readInt();
		for (int c = column; c <= lastColumn; c++)
			sheet.setCell(row - 1, c - 1, cell = readCell(os));
	}

	public void writeCellRun(ObjectStream os) throws IOException {
		os.writeInt(column);
		os.writeInt(lastColumn);
		for (int c = column; c <= lastColumn; c++)
			writeCell(os, row, c);
	}

	/** The cells of the rows from row to lastRow, each from column to lastColumn. */
	public void readCellBlock(ObjectStream os, Sheet sheet, int sheetId, int row) throws IOException {
		this.sheetId = sheetId;
		this.row = row;
		column = os.readInt();
		lastRow = os.readInt();
		lastColumn = os.readInt();
		for (int r = row; r <= lastRow; r++)
			for (int c = column; c <= lastColumn; c++)
				sheet.setCell(r - 1, c - 1, cell = readCell(os));
	}

	public void writeCellBlock(ObjectStream os) throws IOException {
		os.writeInt(column);
		os.writeInt(lastRow);
		os.writeInt(lastColumn);
		for (int r = row; r <= lastRow; r++)
			for (int c = column; c <= lastColumn; c++)
				writeCell(os, r, c);
	}

	/** A block filled with one cell. */
	public Object readCellArea(ObjectStream os, Sheet sheet, int sheetId) throws IOException {
		this.sheetId = sheetId;
		row = os.readInt();
		column = os.readInt();
		lastRow = os.readInt();
		lastColumn = os.readInt();
		cell = readCell(os);
		for (int r = row; sheet != null && r <= lastRow; r++)
			for (int c = column; c <= lastColumn; c++)
				sheet.setCell(r - 1, c - 1, cell);
		return this;
	}
}
