package app.sheet.merge;

import app.core.sheet.Sheet;

import emo.doors.CellRange;

import java.util.Vector;

/** Finds merged blocks. */
public class MergedCells {
	/** The merged block holding the cell, or null. */
	public static CellRange findMergedRange(Sheet sheet, int row, int column) {
		Vector merged = sheet.getMergedRanges();
		for (int i = 0; merged != null && i < merged.size(); i++)
			if (((CellRange) merged.get(i)).contains(row, column))
				return (CellRange) merged.get(i);
		return null;
	}
}
