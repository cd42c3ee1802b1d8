package app.sheet.copy;

import app.core.sheet.Sheet;

import emo.doors.CellRange;
import emo.doors.undo.EditAction;
import emo.system.link.ClipItem;

/**
 * The line part of pasting whole rows or columns: their styles, sizes and hidden state go with
 * them (a cut leaves the source lines cleared and reset), through RangeShifter.
 */
public class LinePaste {
	/** The undo of the lines' paste at row r0 or column c0; null when the clip is no whole lines. */
	public static EditAction paste(ClipItem clip, Sheet dest, int r0, int c0) {
		if (!clip.isWholeRows() && !clip.isWholeColumns())
			return null;
		CellRange b = clip.getBlock();
		ClipRange src = new ClipRange(clip.getSheet(), b.getStartRow(), b.getStartColumn(), clip.getRowCount(),
				clip.getColumnCount(), clip.getRowStyles(), clip.getColumnStyles());
		ClipRange dst = new ClipRange(dest, clip.isWholeRows() ? r0 : 0, clip.isWholeColumns() ? c0 : 0,
				clip.getRowCount(), clip.getColumnCount(), null, null);
		return clip.isCut() ? RangeShifter.buildShift(src, dst) : RangeShifter.shift(src, dst, false);
	}
}
