/*
 * Opens the data-validation dialog for the active cell and chooses which existing validation
 * range, if any, to pre-fill. paint checks each selection against the sheet's validation ranges.
 * Conflicting rules produce a warning instead, and a mixed overlap asks the user before the range
 * is kept or dropped. The static helpers find the range covering a cell, clone its rule and, for
 * clipboard use, shift the rule's formula limits to the target cell. getCellAt leaves the found
 * range's anchor in lastRow and lastCol, so callers must read them right after each call.
 */
package app.sheet.range;

import app.dialog.validation.ValidationDialog;
import app.formula.eval.CellFormulaService;
import app.formula.eval.FormulaShifter;
import app.sheet.cells.ValidationRange;
import app.sheet.cells.ValidationRule;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import core.sheet.model.CellFormula;

import emo.doors.CellRange;
import emo.interfaces.ss.ma.SheetContext;
import emo.ss1.cellutil.CalcSetup;
import emo.system.SystemEnv;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Vector;

public class FormatPainter {

	private Frame frame;

	public static final int EMPTY = 0;
	public static final int UNSET = 0;
	public static final int MAX_ROW = 1048575;
	public static final int MAX_COL = 16383;

	/**
	 * Anchor of the range found by the latest successful getCellAt; a miss leaves the previous
	 * values.
	 */
	public static int lastRow;
	public static int lastCol;

	public FormatPainter() {
	}

	public FormatPainter(Frame frame) {
		this.frame = frame;
	}


	public void paint(SheetContext context) {
		Sheet sheet = context.getSheet();
		int row = sheet.getActiveRow();
		int col = sheet.getActiveColumn();
		Vector formats = sheet.getValidationRanges();

		// A sheet with no validation list opens the dialog with no range to edit.
		if (formats == null) {
			ValidationDialog dg = new ValidationDialog(this.frame, context, null, row, col,
					sheet);
			dg.show();
			return;
		}

		int formatCount = formats.size();
		Vector sels = sheet.getSelections();
		int selCount = sels.size();
		ValidationRange range = null;
		ValidationRule baseRule = null;
		boolean hasContains = false;
		boolean hasIntersects = false;
		int rangeRow = 0, rangeCol = 0;

		for (int k = 0; k < selCount; k++) {
			CellRange sel = (CellRange) sels.elementAt(k);

			// x is the column and y the row, so contains and intersects compare the selection
			// against range bounds in the same orientation.
			Rectangle rect = new Rectangle(sel.getStartColumn(), sel.getStartRow(),
					sel.getColumnCount(), sel.getRowCount());

			for (int i = 0; i < formatCount; i++) {
				ValidationRange ref = (ValidationRange) formats.elementAt(i);

				// Works on a clone so the dialog never edits the sheet's own range object.
				ValidationRange r = (ValidationRange) ref.clone();
				Rectangle bounds = r.getBounds();

				if (bounds.contains(rect)) {
					hasContains = true;
				} else {
					if (!bounds.intersects(rect))
						continue;

					hasIntersects = true;
				}

				// The last overlapping range wins; earlier ones only supply baseRule for
				// comparison.
				range = r;
				if (baseRule == null) {
					baseRule = r.getRule();
					rangeRow = r.getRow();
					rangeCol = r.getColumn();
				} else {
					ValidationRule rule = r.getRule();
					int curRow = r.getRow();
					int curCol = r.getColumn();
					// Rules are compared relative to their own anchors, so equal relative formulas
					// at different anchors can match.
					if (baseRule.sameAs(rule, rangeRow, rangeCol, curRow, curCol, false))
						continue;

					// A rule conflict ends paint here; the dialog opens with no range only when
					// the message returns 0.
					if (SystemEnv.showMessage("w20020") == 0)
						new ValidationDialog(this.frame, context, null, row, col,
								sheet).show();
					return;
				}
			}

		}

		if (!hasIntersects) {
			if (!hasContains) {
				range = null;
			}
		} else {
			// The selection only partly overlaps a range, so every selected cell must carry the
			// same rule for the range to be kept.
			if (!allCellsMatch(sheet, sels)) {
				int ret = SystemEnv.showMessage("c60021");
				// Message result 0 keeps the range, 1 opens the dialog empty, and higher values
				// cancel.
				if (ret > 1)
					return;
				if (ret == 1) {
					range = null;
				}
			}

		}

		ValidationDialog dg = new ValidationDialog(this.frame, context, range, row, col, sheet);
		dg.show();
	}


	/**
	 * Compares every cell of every selection with the first cell's rule; null rules match only
	 * null. Each cell scans all ranges through findRangeAt, so cost grows with cells times ranges.
	 */
	private boolean allCellsMatch(Sheet sheet, Vector sels)
    {
        int selCount = sels.size();
        ValidationRule baseRule = null;
        boolean flag = true;
        int baseRow = 0;int baseCol = 0;
        for (int n = 0; n < selCount; n++)
        {
            CellRange sel = (CellRange)sels.elementAt(n);
          
            int endRow = sel.getEndRow();
            int endCol = sel.getEndColumn();

            for (int i = sel.getStartRow(); i <= endRow; i++)
                for (int j = sel.getStartColumn(); j <= endCol; j++)
                {
                    // flag marks the first cell only; after it, a null baseRule still leads to the
                    // comparisons below.
                    if (flag && baseRule == null)
                    {
                        baseRule = getCellAt(sheet, i, j, false);
                        // Valid only if the cell had a rule; otherwise the previous lastRow and
                        // lastCol remain.
                        baseRow = lastRow;
                        baseCol = lastCol;
                        flag = false;
                        continue;
                    }

                    ValidationRule rule = getCellAt(sheet, i,j, false);

					if (baseRule == null && rule == null)
						continue;

					if (baseRule != null && baseRule.sameAs(rule, baseRow, baseCol, lastRow, lastCol, false))
						continue;

					return false;
				}
		}

		return true;
	}

	protected static ValidationRange findRangeAt(
			Sheet sheet, int row, int col) {
		Vector formats = sheet.getValidationRanges();

		// Null entries in the list are skipped below, and the first range containing the cell is
		// returned as a clone.
		if ((formats == null) || (formats.size() == EMPTY))
			return null;

		int count = formats.size();

		for (int i = 0; i < count; i++) {
			ValidationRange range = (ValidationRange)formats.elementAt(i);

			if (range != null && range.contains(row, col)) {
				return (ValidationRange) range.clone();
			}
		}
		return null;
	}

	public static ValidationRule
    getCellAt(Sheet sheet, int row, int col, boolean isClip)
    {
        ValidationRange range = findRangeAt(sheet, row, col);
        if (range != null)
        {
            ValidationRule baseRule = resolveCell(sheet, row, col, range, isClip);
            lastRow = range.getRow();
            lastCol = range.getColumn();
            return baseRule;
        }
        return null;
    }
	public static ValidationRule resolveCell(Sheet sheet, int row, int col,
            ValidationRange range, boolean isClip) {
		// The rule is cloned so shifting never changes the range's stored rule.
		ValidationRule cs = (ValidationRule) range.getRule().clone();
		if (!isClip) {
			return cs;
		}

		int anchorRow = range.getRow();
		int anchorCol = range.getColumn();

		// At the anchor the offsets would be zero, so no shifting is needed.
		if ((row == anchorRow) && (col == anchorCol)) {
			return cs;
		}

		// For example, anchor (2,3) and cell (5,3) give offsets 3 and 0.
		int rowOffset = row - anchorRow;
		int colOffset = col - anchorCol;

		Object value1 = cs.getMinimum();
		Object value2 = cs.getMaximum();

		if (value1 instanceof CellFormula) {
			CellFormula ref = (CellFormula) value1;
            cs.setMinimum(shiftFormula(sheet, ref, anchorRow, anchorCol, rowOffset, colOffset));
		}

		if (value2 instanceof CellFormula) {
			CellFormula ref = (CellFormula) value2;
            cs.setMaximum(shiftFormula(sheet, ref, anchorRow, anchorCol, rowOffset, colOffset));
		}

		return cs;
	}

	public static Object shiftFormula(Sheet sheet, CellFormula ref,
			int rowIndex, int colIndex, int rowCount, int colCount) {
		return shiftFormulaRef(sheet, ref, rowIndex, colIndex, rowCount,
				colCount, false, true);
	}

	public static CellFormula shiftFormulaRef(Sheet sheet,
			CellFormula ref, int rowIndex, int colIndex, int rowCount, int colCount,
			boolean isColName, boolean isRowName) {
		// isColName and isRowName are passed through to FormulaShifter unchanged.
		CellFormula c = FormulaShifter.shift(ref, rowCount, colCount, sheet,
				rowIndex, colIndex, isColName, isRowName);

        // Only in calc mode 0 is the shifted formula evaluated here, at anchor plus offset; for
        // example, row 2 + 3 is row 5, the cell resolveCell was asked for. Otherwise the value is
        // whatever FormulaShifter left.
        if (CommandRunner.getCalcMode() == 0)
        {
            CalcSetup.prepare(sheet.getParent()
                    .getMainControl());
            c.setValue(CellFormulaService.getCellValue(c, sheet, rowIndex + rowCount, colIndex + colCount));
        }
		return c;
	}

}
