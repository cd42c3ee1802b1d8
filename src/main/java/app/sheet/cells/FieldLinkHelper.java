package app.sheet.cells;

import app.model.sheet.Workbook2;

import emo.doors.CellRange;
import emo.system.MainControl;

import java.util.HashMap;
import java.util.TreeMap;

/** The field links of a sheet: its record 213, the blocks they cover. */
public class FieldLinkHelper {
	public static String fieldKey(int index, int row, int col) {
		return index + ":" + row + ":" + col;
	}

	/** Writes the links (FieldLink by key) as the sheet's record 213, in the order of their keys. */
	public static void applyLinks(MainControl system, String bookName, int index, HashMap links, int level) {
		Workbook2 book = system.getDocuments().getByName(bookName).getWorkbook();
		Object[] sorted = new TreeMap(links).values().toArray();
		Object[] record = new Object[sorted.length];
		for (int i = 0; i < sorted.length; i++) {
			FieldLink f = (FieldLink) sorted[i];
			record[i] = new CellRange(f.getStartRow(), f.getStartColumn(), f.getEndRow(), f.getEndColumn());
		}
		book.setAttributes(index, 213, record);
	}
}
