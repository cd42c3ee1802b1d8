package emo.system.link;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;

import emo.doors.CellRange;

/** A block of cells put on the clipboard: copies of its cells, and whether it was cut. */
public class ClipItem {
	private Sheet sheet;
	private CellRange block;
	private CellEntry[][] cells;
	private boolean cut;

	public ClipItem(Sheet sheet, CellRange block, boolean cut) {
		this.sheet = sheet;
		this.block = block;
		this.cut = cut;
		cells = new CellEntry[block.getEndRow() - block.getStartRow() + 1][block.getEndColumn()
				- block.getStartColumn() + 1];
		for (int r = 0; r < cells.length; r++)
			for (int c = 0; c < cells[r].length; c++) {
				CellEntry e = sheet.getCell(block.getStartRow() + r, block.getStartColumn() + c);
				cells[r][c] = e == null ? null : (CellEntry) e.clone();
			}
	}

	public Sheet getSheet() {
		return sheet;
	}

	public CellRange getBlock() {
		return block;
	}

	public CellEntry[][] getCells() {
		return cells;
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
		for (int r = 0; r < cells.length && b.length() < 40; r++)
			for (int c = 0; c < cells[r].length && b.length() < 40; c++)
				if (cells[r][c] != null && cells[r][c].getContent() != null)
					b.append(b.length() > 0 ? " " : "").append(cells[r][c]);
		return (cut ? "✂ " : "") + (b.length() == 0 ? "(空白)" : b.toString());
	}
}
