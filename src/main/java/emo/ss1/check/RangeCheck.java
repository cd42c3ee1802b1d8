package emo.ss1.check;

import app.core.sheet.Sheet;

/** Whether a block may not be changed: the cells of a protected sheet may not. */
public class RangeCheck {
	public static boolean isBlocked(Sheet sheet, int r1, int c1, int r2, int c2, int what, boolean a, boolean b) {
		return sheet.isLocked();
	}
}
