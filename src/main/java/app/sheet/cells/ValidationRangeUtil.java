/*
 * Static helpers that keep a sheet's validation ranges in step with edits: adding a range,
 * clearing an area, and inserting or deleting rows and columns. Area work maps a range to a
 * java.awt.Rectangle with x as column and y as row, and SwingUtilities.computeDifference splits it
 * into leftover pieces. Each piece gets a cloned rule offset by offsetRule to the piece's start
 * cell. The insert and remove helpers walk the sheet's vector from its end and change ranges in
 * place. They return a new vector of the kept ranges, in reverse order, without storing it on the
 * sheet.
 */
package app.sheet.cells;

import app.model.book.Formula;
import app.core.sheet.Sheet;
import app.sheet.cells.edit.ValidationEdit;
import app.sheet.formula.refs.ReferenceUtil;

import emo.doors.undo.UndoEdit;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ValidationRangeUtil {
	private ValidationRangeUtil() {
	}

	/**
	 * Clears the new range's area out of every range already in v, then appends the range; an
	 * empty v just gets the range.
	 */
	public static Vector insertRange(Vector v, Sheet sheet, ValidationRange range) {
		int count = v.size();
		if (count == 0) {
			v.addElement(range);
			return v;
		}
		int startRow = range.getStartRow();
		int startCol = range.getStartColumn();
		// These are counts, not end indices; subtractRange uses them as the rectangle's height and
		// width.
		int endRow = range.getRowCount();
		int endCol = range.getColumnCount();
		// Walking down from the end works because each call removes index i and appends its pieces
		// past the original end. So every original range is visited once and no piece is visited.
		for (int i = count - 1; i >= 0; i--) {
			subtractRange(v, sheet, (ValidationRange) v.elementAt(i), startRow, startCol, endRow, endCol);
		}
		v.addElement(range);
		return v;
	}

	/**
	 * endCol and endRow become the width and height of the cleared rectangle, so they act as
	 * column and row counts from the start cell.
	 */
	public static Vector removeOverlaps(Vector v, Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
		int count = v.size();
		if (count == 0) {
			return v;
		}
		for (int i = count - 1; i >= 0; i--) {
			subtractRange(v, sheet, (ValidationRange) v.elementAt(i), startRow, startCol, endRow, endCol);
		}
		return v;
	}

	/**
	 * Cuts the given area out of the sheet's validation ranges and stores the result; endCol and
	 * endRow act as width and height, as in removeOverlaps. Returns null when there are no ranges,
	 * when nothing changed, or as soon as one range fully contains the area. Otherwise it returns
	 * the ValidationEdit created before the loop.
	 */
	public static UndoEdit excludeRange(int startRow, int startCol, int endRow, int endCol, Sheet sheet) {
		Vector validations = sheet.getValidationRanges();
		if (validations == null || validations.size() == 0)
			return null;
		ValidationEdit vu = new ValidationEdit(sheet, validations, 0);
		boolean changed = false;
		// Same downward walk as insertRange: ranges added here land past index i and are never
		// revisited.
		for (int i = validations.size(); i-- > 0;) {
			ValidationRange cr = (ValidationRange) validations.get(i);
			int row1 = cr.getStartRow();
			int col1 = cr.getStartColumn();
			int rowCount = cr.getRowCount();
			int colCount = cr.getColumnCount();
			Rectangle rcOld = new Rectangle(col1, row1, colCount, rowCount);
			Rectangle rcNew = new Rectangle(startCol, startRow, endCol, endRow);
			if (rcOld.contains(rcNew)) {
				return null;
			}
			// An empty result means either no overlap or full coverage; the contains check below
			// tells them apart, and a range with no overlap is left alone.
			Rectangle[] rects = SwingUtilities.computeDifference(rcOld, rcNew);
			int count = rects.length;
			if (count == 0) {
				if (rcNew.contains(rcOld)) {
					// the old range lies inside the excluded range
					if (row1 == startRow && col1 == startCol) {
						// keep a one-cell range at the shared start cell
						Object obj = cr.getRule().clone();
						// Both starts match here, so the offsets are zero and the copy keeps the
						// rule's references.
						ValidationRule dvr = ValidationRangeUtil.offsetRule((ValidationRule) obj, startRow - row1, startCol - col1);
						Object removed = new ValidationRange(startRow, startCol, 1, 1, dvr);
						validations.add(removed);
					}
					validations.remove(cr);
					cr.discard(sheet.getObjectStore());
					changed = true;
				}
			} else {
				changed = true;
				// Offsets are each piece's start minus the old start: a piece at row 5, column 1
				// cut from a range starting at row 2, column 1 gets offsets (3, 0).
				for (int j = 0; j < count; j++) {
					Object o = cr.getRule().clone();
					// each remaining piece gets a rule offset to its own start cell
					ValidationRule dvr = ValidationRangeUtil.offsetRule((ValidationRule) o, rects[j].y - row1, rects[j].x - col1);
					o = new ValidationRange(rects[j].y, rects[j].x, (rects[j].height), (rects[j].width), dvr);
					validations.add(o);
				}

				// keep a one-cell range at the excluded start cell if the old range covers it
				if (rcOld.contains(startCol, startRow)) {
					Object obj = cr.getRule().clone();
					// The offsets move the rule from the old start to the excluded start: an old
					// start of (2, 1) and an excluded start of (3, 2) give (1, 1).
					ValidationRule dvr = ValidationRangeUtil.offsetRule((ValidationRule) obj, startRow - row1, startCol - col1);
					Object removed = new ValidationRange(startRow, startCol, 1, 1, dvr);
					validations.add(removed);
				}
				// the old range is replaced by its pieces
				validations.remove(cr);
				cr.discard(sheet.getObjectStore());
			}
		}
		// The vector is written back even when nothing changed.
		sheet.setValidationRanges(validations);
		return changed ? vu : null;
	}

	/**
	 * Replaces range in v with the parts of it outside the given area, each with its rule offset
	 * to its new start cell. A range with no overlap stays as it is; a fully covered range is
	 * removed and discarded.
	 */
	private static void subtractRange(Vector v, Sheet sheet, ValidationRange range, int startRow, int startCol, int endRow, int endCol) {
		int row1 = range.getStartRow();
		int col1 = range.getStartColumn();
		int rowCount = range.getRowCount();
		int colCount = range.getColumnCount();
		Rectangle rcOld = new Rectangle(col1, row1, colCount, rowCount);
		Rectangle rcNew = new Rectangle(startCol, startRow, endCol, endRow);
		Rectangle[] rects = SwingUtilities.computeDifference(rcOld, rcNew);
		int count = rects.length;
		// A count of 0 means no overlap or full coverage; only full coverage removes the range.
		if (count == 0) {
			if (rcNew.contains(rcOld)) {
				v.remove(range);
				range.discard(sheet.getObjectStore());
			}
			return;
		}
		v.remove(range);
		for (int i = 0; i < count; i++) {
			Object o = range.getRule().clone();
			// each remaining piece gets a rule offset to its own start cell
			ValidationRule dvr = ValidationRangeUtil.offsetRule((ValidationRule) o, rects[i].y - row1, rects[i].x - col1);
			o = new ValidationRange(rects[i].y, rects[i].x, rects[i].height, rects[i].width, dvr);
			v.add(o);
		}

		// the old range is replaced by its pieces
		range.discard(sheet.getObjectStore());
	}

	/**
	 * Returns a clone of vrule whose Formula bounds are moved by the offsets through
	 * ReferenceUtil.offset. Bounds of other types stay as cloned, and vrule itself is not changed.
	 */
	public static ValidationRule offsetRule(ValidationRule vrule, int offsetRow, int offsetCol) {
		Object minimum = vrule.getMinimum();
		Object maximum = vrule.getMaximum();
		ValidationRule shifted = (ValidationRule) vrule.clone();
		if (minimum != null && minimum instanceof Formula) {
			shifted.setMinimum(ReferenceUtil.offset((Formula) minimum, offsetRow, offsetCol));
		}
		if (maximum != null && maximum instanceof Formula) {
			shifted.setMaximum(ReferenceUtil.offset((Formula) maximum, offsetRow, offsetCol));
		}
		return shifted;
	}

	public static final int MIN_ROW = 0, MIN_COLUMN = 0;

	/**
	 * These are the largest row and column indices to which shiftRowSpan and shiftColumnSpan will
	 * move or grow a range.
	 */
	public static final int MAX_ROW = 1048575, MAX_COLUMN = 16383;

	/**
	 * Copies content into dest starting at index n and returns the index just after it: with n 4
	 * and a 3-byte content, it fills 4..6 and returns 7. System.arraycopy throws if dest is too
	 * short.
	 */
	static int writeBytes(int n, byte[] content, byte[] dest) {
		System.arraycopy(content, 0, dest, n, content.length);
		return n + content.length;
	}

	// returns null when the range lies completely inside the removed span
	private static ValidationRange cutRows(int startRow, int row, ValidationRange cr) {
		// e..f is the removed span, and a..b is the range's column span, which is changed in
		// place. With startRow 5 and row 3 (removing 5..7): 10..12 becomes 7..9, 5..12 and 6..12
		// become 5..9, 2..10 becomes 2..7, and 2..5 and 2..6 become 2..4.
		int a = 0, b = 0, e = 0, f = 0;
		e = startRow;
		f = startRow + row - 1;
		a = cr.getStartColumn();
		b = cr.getEndColumn();
		int len = b - a + 1;
		if (a >= e && b > f) {
			if (a > f) {
				a = a - row;
				cr.setStartColumn(a);
			} else {
				a = e;
				b = b - row;
				cr.setStartColumn(e);
				cr.setColumnCount(b - a + 1);
			}
		} else if (a >= e && b <= f) {
			return null;
		} else if (a < e && b >= f) {
			cr.setColumnCount(len - row);
		} else if (a < e && b < f && b >= e) {
			cr.setColumnCount(e - a);
		}
		// A range ending before the removed span matches no branch and comes back unchanged.
		return cr;
	}

	// returns null when the range lies completely inside the removed span
	private static ValidationRange cutColumns(int startCol, int col, ValidationRange cr) {
		// Same cases as cutRows, applied to the row span. With startCol 5 and col 2 (removing rows
		// 5..6), rows 3..8 shrink to 3..6 and rows 9..10 move to 7..8.
		int a = 0, b = 0, e = 0, f = 0;
		e = startCol;
		f = startCol + col - 1;
		a = cr.getStartRow();
		b = cr.getEndRow();
		int len = b - a + 1;
		if (a >= e && b > f) {
			if (a > f) {
				a = a - col;
				cr.setStartRow(a);
			} else {
				a = e;
				b = b - col;
				cr.setStartRow(e);
				cr.setRowCount(b - a + 1);
			}
		} else if (a >= e && b <= f) {
			return null;
		} else if (a < e && b >= f) {
			cr.setRowCount(len - col);
		} else if (a < e && b < f && b >= e) {
			cr.setRowCount(e - a);
		}

		return cr;
	}

	/**
	 * Removes row rows starting at startRow through cutColumns, which adjusts each range's row
	 * span. Ranges lying fully inside the removed rows are dropped, and the method returns null
	 * when the sheet has no range vector.
	 */
	public static Vector removeRows(Sheet sheet, int startRow, int row) {
		Vector v = new Vector();
		Vector vector = sheet.getValidationRanges();
		if (vector == null)
			return null;
		for (int i = vector.size() - 1; i >= 0; i--) {
			ValidationRange range = (ValidationRange) vector.elementAt(i);
			if (range == null) {
				continue;
			}
			ValidationRange crNew = cutColumns(startRow, row, range);
			if (crNew != null)
				v.add(crNew);
		}
		return v;
	}

	/**
	 * The column counterpart of removeRows: cutRows adjusts each range's column span for col
	 * columns removed from startCol.
	 */
	public static Vector removeColumns(Sheet sheet, int startCol, int col) {
		Vector v = new Vector();
		Vector vector = sheet.getValidationRanges();
		if (vector == null)
			return null;
		for (int i = vector.size() - 1; i >= 0; i--) {
			ValidationRange range = (ValidationRange) vector.elementAt(i);
			if (range == null) {
				continue;
			}
			ValidationRange crNew = cutRows(startCol, col, range);
			if (crNew != null)
				v.add(crNew);
		}
		return v;
	}

	/**
	 * Only ranges whose columns lie inside startTotal..startTotal+totalCol-1 get their row span
	 * cut; all others are kept as they are. With startTotal 2 and totalCol 3, a range over columns
	 * 2..4 is cut and one over 1..4 is not.
	 */
	public static Vector removeColumnBlock(Sheet sheet, int startCol, int startTotal, int col, int totalCol) {
		Vector v = new Vector();
		int endTotal = startTotal + totalCol - 1;
		Vector vector = sheet.getValidationRanges();
		if (vector == null)
			return null;
		for (int i = vector.size() - 1; i >= 0; i--) {
			ValidationRange range = (ValidationRange) vector.elementAt(i);
			if (range == null) {
				continue;
			}
			if (range.getStartColumn() >= startTotal && range.getEndColumn() <= endTotal) {
				ValidationRange crNew = cutColumns(startCol, col, range);
				if (crNew != null)
					v.add(crNew);
			} else {
				v.add(range);
			}
		}
		return v;
	}

	/**
	 * Mirror of removeColumnBlock: ranges whose rows lie inside startTotal..startTotal+totalRow-1
	 * get their column span cut by row columns from startRow. Here the total span comes before
	 * startRow in the arguments.
	 */
	public static Vector removeRowBlock(Sheet sheet, int startTotal, int startRow, int totalRow, int row) {
		int endTotal = startTotal + totalRow - 1;
		Vector v = new Vector();
		Vector vector = sheet.getValidationRanges();
		if (vector == null)
			return null;
		for (int i = vector.size() - 1; i >= 0; i--) {
			ValidationRange range = (ValidationRange) vector.elementAt(i);
			if (range == null) {
				continue;
			}
			if (range.getStartRow() >= startTotal && range.getEndRow() <= endTotal) {
				ValidationRange crNew = cutRows(startRow, row, range);
				if (crNew != null)
					v.add(crNew);
			} else {
				v.add(range);
			}
		}
		return v;
	}

	/**
	 * Moves a range that starts at or after startCol right by col columns. A range that starts
	 * before startCol but reaches startCol-1 or beyond is widened instead. With startCol 5 and col
	 * 2, columns 5..7 become 7..9, columns 2..4 become 2..6, and columns 1..3 stay.
	 */
	private static ValidationRange shiftColumnSpan(int startCol, int col, ValidationRange cr) {
		int a = 0, b = 0;
		a = cr.getStartColumn();
		b = cr.getEndColumn();
		int len = b - a + 1;
		if (a >= startCol) {
			int newa = a + col;
			int newb = b + col;
			// a range pushed past the last column is left unchanged
			if (newa <= MAX_COLUMN && newb <= MAX_COLUMN) {
				cr.setStartColumn(a + col);
			}
		} else if (a < startCol && b >= startCol - 1) {
			int newb = b + col;
			if (newb <= MAX_COLUMN) {
				cr.setColumnCount(len + col);
			}
		}
		return cr;
	}

	/**
	 * Row counterpart of shiftColumnSpan: a range whose moved or widened end would pass MAX_ROW is
	 * left unchanged.
	 */
	private static ValidationRange shiftRowSpan(int startRow, int row, ValidationRange cr) {
		int a = 0, b = 0;
		a = cr.getStartRow();
		b = cr.getEndRow();
		int len = b - a + 1;
		if (a >= startRow) {
			if (a + row <= MAX_ROW && b + row <= MAX_ROW) {
				cr.setStartRow(a + row);
				cr.setRowCount(len);
			}
		} else if (a < startRow && b >= startRow - 1) {
			int newb = b + row;
			if (newb <= MAX_ROW) {
				cr.setRowCount(len + row);
			}
		}
		return cr;
	}

	/**
	 * shiftColumnSpan never returns null, so every non-null range is kept.
	 */
	public static Vector insertColumns(Sheet sheet, int startCol, int col) {
		Vector v = new Vector();
		Vector vector = sheet.getValidationRanges();
		if (vector == null)
			return null;
		for (int i = vector.size() - 1; i >= 0; i--) {
			ValidationRange range = (ValidationRange) vector.elementAt(i);
			if (range == null) {
				continue;
			}
			ValidationRange crNew = shiftColumnSpan(startCol, col, range);
			if (crNew != null)
				v.add(crNew);
		}
		return v;
	}

	/**
	 * Only ranges whose rows lie inside startTotal..startTotal+total-1 are shifted; the others are
	 * kept unchanged.
	 */
	public static Vector insertColumnBlock(Sheet sheet, int startTotal, int startCol, int total, int col) {
		int endTotal = startTotal + total - 1;
		Vector v = new Vector();
		Vector vector = sheet.getValidationRanges();
		if (vector == null)
			return null;
		for (int i = vector.size() - 1; i >= 0; i--) {
			ValidationRange range = (ValidationRange) vector.elementAt(i);
			if (range == null) {
				continue;
			}
			if (range.getStartRow() >= startTotal && range.getEndRow() <= endTotal) {
				ValidationRange crNew = shiftColumnSpan(startCol, col, range);
				if (crNew != null)
					v.add(crNew);
			} else {
				v.add(range);
			}
		}
		return v;
	}

	/**
	 * Row counterpart of insertColumns; every non-null range is kept.
	 */
	public static Vector insertRows(Sheet sheet, int startRow, int row) {
		Vector v = new Vector();
		Vector vector = sheet.getValidationRanges();
		if (vector == null)
			return null;
		if (vector != null)
			for (int i = vector.size() - 1; i >= 0; i--) {
				ValidationRange range = (ValidationRange) vector.elementAt(i);
				if (range == null) {
					continue;
				}
				ValidationRange crNew = shiftRowSpan(startRow, row, range);
				if (crNew != null)
					v.add(crNew);
			}
		return v;
	}

	/**
	 * Only ranges whose columns lie inside startTotal..startTotal+total-1 are shifted down; the
	 * others are kept unchanged.
	 */
	public static Vector insertRowBlock(Sheet sheet, int startRow, int startTotal, int row, int total) {

		Vector v = new Vector();
		Vector vector = sheet.getValidationRanges();
		if (vector == null)
			return null;
		for (int i = vector.size() - 1; i >= 0; i--) {
			ValidationRange range = (ValidationRange) vector.elementAt(i);
			if (range == null) {
				continue;
			}
			if (range.getStartColumn() >= startTotal && range.getEndColumn() <= startTotal + total - 1) {
				ValidationRange crNew = shiftRowSpan(startRow, row, range);
				if (crNew != null)
					v.add(crNew);
			} else {
				v.add(range);
			}
		}
		return v;
	}
}
