package emo.system.link;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;

import emo.doors.CellRange;
import emo.ss1.iter.CellIterator;

import java.util.HashMap;

/**
 * A block of cells put on the clipboard: copies of its cells, whether it was cut, and for whole
 * rows or columns the style of each line.
 */
public class ClipItem {
	private Sheet sheet;
	private CellRange block;
	/** The cells by their place in the block, row << 32 | column. */
	private HashMap cells = new HashMap();
	private boolean cut;
	private int[] rowStyles, columnStyles;

	public ClipItem(Sheet sheet, CellRange block, boolean cut) {
		this.sheet = sheet;
		this.block = block;
		this.cut = cut;
		CellIterator it = sheet.cellIterator(block.getStartRow(), block.getStartColumn(), block.getEndRow(), block.getEndColumn());
		while (it.hasNext()) {
			CellEntry e = it.next();
			cells.put(Long.valueOf(((long) (it.getRow() - block.getStartRow()) << 32) | (it.getColumn() - block.getStartColumn())),
					e.clone());
		}
		if (isWholeRows()) {
			rowStyles = new int[getRowCount()];
			for (int i = 0; i < rowStyles.length; i++)
				rowStyles[i] = sheet.getRowStyle(block.getStartRow() + i);
		}
		if (isWholeColumns()) {
			columnStyles = new int[getColumnCount()];
			for (int i = 0; i < columnStyles.length; i++)
				columnStyles[i] = sheet.getColumnStyle(block.getStartColumn() + i);
		}
	}

	public Sheet getSheet() {
		return sheet;
	}

	public CellRange getBlock() {
		return block;
	}

	public int getRowCount() {
		return block.getEndRow() - block.getStartRow() + 1;
	}

	public int getColumnCount() {
		return block.getEndColumn() - block.getStartColumn() + 1;
	}

	public boolean isWholeRows() {
		return getColumnCount() == Sheet.MAX_COLUMNS;
	}

	public boolean isWholeColumns() {
		return getRowCount() == Sheet.MAX_ROWS;
	}

	/** The copy of the cell at a place of the block, or null. */
	public CellEntry getCell(int row, int column) {
		return (CellEntry) cells.get(Long.valueOf(((long) row << 32) | column));
	}

	/** The places of the block's cells, row << 32 | column. */
	public java.util.Set getPlaces() {
		return cells.keySet();
	}

	public int[] getRowStyles() {
		return rowStyles;
	}

	public int[] getColumnStyles() {
		return columnStyles;
	}

	public boolean isCut() {
		return cut;
	}

	/** Pasting a cut block moves it: the block is then no longer cut. */
	public void setCut(boolean cut) {
		this.cut = cut;
	}

	/** The text of the clip in the clipboard pane: its first cells. */
	public String toString() {
		StringBuilder b = new StringBuilder();
		java.util.TreeMap sorted = new java.util.TreeMap(cells);
		for (Object e : sorted.values())
			if (b.length() < 40 && ((CellEntry) e).getContent() != null)
				b.append(b.length() > 0 ? " " : "").append(e);
		return (cut ? "✂ " : "") + (b.length() == 0 ? "(空白)" : b.toString());
	}
}
