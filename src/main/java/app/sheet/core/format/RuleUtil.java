package app.sheet.core.format;

import app.core.sheet.Sheet;
import app.model.sheet.CellFormat;
import app.model.sheet.CellRule;
import app.sheet.cells.MoveRangePlanner;

import emo.doors.CellRange;

/** The link of cell formats to their sheet rules. */
public class RuleUtil {
	/** The id of a rule as a format's data: four bytes, high first. */
	public static byte[] encodeId(int id) {
		return new byte[] { (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id };
	}

	/** The rule id in a format's data, or -1. */
	public static int decodeId(byte[] data) {
		if (data == null || data.length < 4)
			return -1;
		return (data[0] & 255) << 24 | (data[1] & 255) << 16 | (data[2] & 255) << 8 | data[3] & 255;
	}

	/**
	 * The format of a cell of a rule whose content is given, at the offset from the anchor: a
	 * link (kind 1) carrying the content's format.
	 */
	public static CellFormat createFormat(Object content, int dCol, int dRow, Sheet sheet, int row, int col,
			boolean link) {
		CellFormat f = content instanceof CellFormat ? (CellFormat) ((CellFormat) content).clone() : new CellFormat();
		f.setKind(link ? 1 : 0);
		return f;
	}

	/**
	 * The part of a rule that must become a rule of its own when range moves; a rule here covers
	 * one block that moves whole, so none.
	 */
	public static CellRule splitRule(CellRule rule, CellRange range, MoveRangePlanner planner) {
		return null;
	}

	/** Whether a rule's content refers to cells that move with rows (or columns); it does not. */
	public static boolean isShifted(Sheet sheet, Object content, boolean rows) {
		return false;
	}
}
