package app.sheet.core.render;

import app.core.sheet.Sheet;

import emo.ss1.Worksheet;

/** Repaints the cells of a rule or a format. */
public class RangeRefresher {
	public static void refresh(Worksheet sheet, int row, int column, Object ruleOrFormat, boolean now) {
		((Sheet) sheet).postMessage(0x1000000);
	}
}
