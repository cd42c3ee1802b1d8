package app.sheet.copy;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.model.sheet.CellFormat;
import app.model.sheet.Workbook2;

import emo.doors.Binder;
import emo.doors.CellRange;
import emo.system.MainControl;
import emo.system.link.ClipItem;

import java.util.Vector;

/** Readies the data that rule and link editors read from a book. */
public class LinkDataBuilder {
	/** Computes the book's formulas, so that editors and rules see current values. */
	public static void prepare(Object context) {
		if (context instanceof Workbook2)
			((Workbook2) context).recalculate();
	}

	/** A snapshot of a source block of an open book (by name) as a clip; null when the book or sheet is gone. */
	public static ClipItem buildData(MainControl mc, String name, int sheetId, int col, int row, int width, int height) {
		Binder source = mc.getBinderManager().getBinder(name);
		Sheet sheet = source == null ? null : source.getWorkbook().getSheet(sheetId);
		return sheet == null ? null : new ClipItem(sheet, new CellRange(row, col, row + height - 1, col + width - 1), false);
	}

	/**
	 * Writes the clip's values into each block from its top left cell; a cell keeps its format. The
	 * values, not formulas, are written: the block shows what the source shows.
	 */
	public static void updateLinks(Workbook2 book, int[] sheetIds, Sheet sheet, Vector ranges, ClipItem clip) {
		for (int i = 0; i < ranges.size(); i++) {
			CellRange r = (CellRange) ranges.get(i);
			for (int row = r.getStartRow(); row <= r.getEndRow(); row++)
				for (int col = r.getStartColumn(); col <= r.getEndColumn(); col++) {
					int dr = row - r.getStartRow(), dc = col - r.getStartColumn();
					CellEntry cell = dr < clip.getRowCount() && dc < clip.getColumnCount() ? clip.getCell(dr, dc) : null;
					Object value = cell == null ? null : cell.getContent();
					CellFormat format = sheet.getFormatAt(row, col);
					sheet.setCell(row, col, value == null && format == null ? null : new CellEntry(value).withFormat(format));
				}
		}
	}
}
