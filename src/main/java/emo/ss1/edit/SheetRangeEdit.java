package emo.ss1.edit;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;

import emo.doors.undo.BaseEdit;
import emo.ss1.iter.CellIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Snapshot undo of a block of a sheet: made before the change, it keeps the block's cells; a
 * first row (column) of -1 also keeps the properties of the whole rows (columns) of the block.
 * Undo puts the old block back and keeps the new one for redo.
 */
public class SheetRangeEdit extends BaseEdit {
	private Sheet sheet;
	private int r1, c1, r2, c2;
	private Map before, after;

	public SheetRangeEdit(Sheet sheet, int r1, int c1, int r2, int c2) {
		this.sheet = sheet;
		this.r1 = r1;
		this.c1 = c1;
		this.r2 = Math.min(r2, Sheet.MAX_ROWS - 1);
		this.c2 = Math.min(c2, Sheet.MAX_COLUMNS - 1);
		before = snapshot();
	}

	public SheetRangeEdit(Sheet sheet, int r1, int c1, int r2, int c2, int mode) {
		this(sheet, r1, c1, r2, c2);
	}

	/** The block's cells by "row:column", and its line properties by "r:row" and "c:column". */
	private Map snapshot() {
		HashMap m = new HashMap();
		CellIterator it = sheet.cellIterator(Math.max(r1, 0), Math.max(c1, 0), r2, c2);
		while (it.hasNext()) {
			CellEntry cell = it.next();
			m.put(it.getRow() + ":" + it.getColumn(), cell);
		}
		if (c1 < 0)
			for (int r : sheet.getLineIndexes(true))
				if (r >= Math.max(r1, 0) && r <= r2)
					m.put("r:" + r, sheet.getLineProperties(r, -1));
		if (r1 < 0)
			for (int c : sheet.getLineIndexes(false))
				if (c >= Math.max(c1, 0) && c <= c2)
					m.put("c:" + c, sheet.getLineProperties(-1, c));
		return m;
	}

	private void restore(Map m) {
		sheet.clearCells(Math.max(r1, 0), Math.max(c1, 0), r2, c2);
		if (c1 < 0)
			for (int r : sheet.getLineIndexes(true))
				if (r >= Math.max(r1, 0) && r <= r2)
					sheet.setLineProperties(r, -1, null);
		if (r1 < 0)
			for (int c : sheet.getLineIndexes(false))
				if (c >= Math.max(c1, 0) && c <= c2)
					sheet.setLineProperties(-1, c, null);
		for (Iterator i = m.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			String[] k = ((String) e.getKey()).split(":");
			if (k[0].equals("r"))
				sheet.setLineProperties(Integer.parseInt(k[1]), -1, e.getValue());
			else if (k[0].equals("c"))
				sheet.setLineProperties(-1, Integer.parseInt(k[1]), e.getValue());
			else
				sheet.setCell(Integer.parseInt(k[0]), Integer.parseInt(k[1]), (CellEntry) e.getValue());
		}
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		after = snapshot();
		restore(before);
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		restore(after);
		return true;
	}
}
