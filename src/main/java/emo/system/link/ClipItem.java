package emo.system.link;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.sheet.cells.ValidationRange;
import app.sheet.cells.ValidationRangeUtil;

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
	/** The validation of the block's cells, placed from the block's top left cell. */
	private java.util.Vector validations = new java.util.Vector();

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
		for (int i = 0; sheet.getValidationRanges() != null && i < sheet.getValidationRanges().size(); i++) {
			ValidationRange v = (ValidationRange) sheet.getValidationRanges().get(i);
			int r1 = Math.max(v.getStartRow(), block.getStartRow()), c1 = Math.max(v.getStartColumn(), block.getStartColumn());
			int r2 = Math.min(v.getEndRow(), block.getEndRow()), c2 = Math.min(v.getEndColumn(), block.getEndColumn());
			if (r1 <= r2 && c1 <= c2)
				validations.add(new ValidationRange(r1 - block.getStartRow(), c1 - block.getStartColumn(), r2 - r1 + 1, c2 - c1 + 1,
						ValidationRangeUtil.offsetRule(v.getRule(), r1 - v.getStartRow(), c1 - v.getStartColumn())));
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

	public java.util.Vector getValidations() {
		return validations;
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

	/** The text of the clip: the text its first cell shows (a linked single cell writes it). */
	public String toString() {
		CellEntry first = getCell(0, 0);
		return first == null || first.getContent() == null ? "" : first.toString();
	}

	/** The name of the book the clip was taken from. */
	public String getSourceBinderName() {
		return sheet.getBook().getName();
	}

	public int getSourceSheetID() {
		return sheet.getId();
	}

	/** The kinds of the clip's parts: one part of cells (0xF0000). */
	public int[][][] getRoots() {
		return new int[][][] { { { 0, 0xF0000 } } };
	}

	/** The clip's block of cells. */
	public app.book.model.ClipAssistant getAssistant() {
		return new app.sheet.copy.ClipRange(sheet, block.getStartRow(), block.getStartColumn(), getRowCount(),
				getColumnCount(), rowStyles, columnStyles);
	}

	/** The drawing object of the clip: none, a clip holds cells. */
	public emo.interfaces.graphics.ISolidObject getCopyObj() {
		return null;
	}

	public emo.interfaces.graphics.ISolidObject getCopyTextBox() {
		return null;
	}

	public int getSourceObjectType() {
		return 0;
	}

	/** The label of the clip in the clipboard pane: its first cells. */
	public String getLabel() {
		StringBuilder b = new StringBuilder();
		java.util.TreeMap sorted = new java.util.TreeMap(cells);
		for (Object e : sorted.values())
			if (b.length() < 40 && ((CellEntry) e).getContent() != null)
				b.append(b.length() > 0 ? " " : "").append(e);
		return (cut ? "✂ " : "") + (b.length() == 0 ? "(空白)" : b.toString());
	}
}
