package app.util;

import app.model.sheet.Workbook2;

import emo.doors.CellRange;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads blocks typed as A1 or $A$1:$C$9, separated by commas. */
public class RangeParser {
	private static final Pattern RANGE = Pattern.compile("\\$?([A-Za-z]{1,3})\\$?(\\d+)(?::\\$?([A-Za-z]{1,3})\\$?(\\d+))?");

	/** The blocks of a text in the A1 reference style (style 0); the parts that do not read are left out. */
	public static CellRange[] parse(Workbook2 book, String text, int style) {
		ArrayList list = new ArrayList();
		for (String part : text.split(",")) {
			Matcher m = RANGE.matcher(part.trim());
			if (!m.matches())
				continue;
			int r1 = Integer.parseInt(m.group(2)) - 1, c1 = column(m.group(1));
			int r2 = m.group(3) == null ? r1 : Integer.parseInt(m.group(4)) - 1, c2 = m.group(3) == null ? c1 : column(m.group(3));
			list.add(new CellRange(Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2)));
		}
		return (CellRange[]) list.toArray(new CellRange[list.size()]);
	}

	private static int column(String letters) {
		int c = 0;
		for (char ch : letters.toUpperCase().toCharArray())
			c = c * 26 + ch - 'A' + 1;
		return c - 1;
	}
}
