package app.sheet.cells;

import app.model.sheet.Workbook2;
import app.sheet.data.model.CellLink;

import emo.system.MainControl;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The controls' cell links of a sheet: record (210, 14) of the sheet lists the ids of its link
 * records, and element 0 of each is {type, block r1, c1, r2, c2, first cell, last cell}.
 */
public class CellLinkHelper {
	/** The key of a link by its type and the cells it writes. */
	public static String cellKey(int type, int r1, int c1, int r2, int c2) {
		return type + ":" + r1 + ":" + c1 + ":" + r2 + ":" + c2;
	}

	/** The key of a link by its book, sheet and the first cell of its block. */
	public static String rangeKey(String book, int index, int row, int col) {
		return book + ":" + index + ":" + row + ":" + col;
	}

	private static Workbook2 book(MainControl system, String name) {
		return system.getDocuments().getByName(name).getWorkbook();
	}

	private static int[] ids(Workbook2 book, int index) {
		int[] ids = (int[]) book.getAttribute(index, 210, 14);
		return ids == null ? new int[0] : ids;
	}

	/** Gives the link of that key its block. */
	public static void updateRange(MainControl system, String bookName, int index, int r1, int c1, int r2, int c2,
			String key) {
		Workbook2 book = book(system, bookName);
		for (int id : ids(book, index)) {
			int[] r = (int[]) book.getAttributes(index, id)[0];
			if (cellKey(r[0], r[5], r[6], r[7], r[8]).equals(key)) {
				r[1] = r1;
				r[2] = c1;
				r[3] = r2;
				r[4] = c2;
			}
		}
	}

	/** Writes the links (CellLink by key) into the sheet's link records, in the order of their keys. */
	public static void applyLinks(MainControl system, String bookName, int index, HashMap links, int level) {
		Workbook2 book = book(system, bookName);
		int[] ids = ids(book, index);
		Object[] sorted = new TreeMap(links).values().toArray();
		for (int i = 0; i < ids.length && i < sorted.length; i++)
			book.getAttributes(index, ids[i])[0] = ((CellLink) sorted[i]).toRecord();
	}
}
