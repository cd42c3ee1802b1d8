package app.sheet.data.range;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.cells.ValidationRule;
import app.sheet.range.FormatPainter;

import emo.doors.CellRange;

/** Whether a block of the active sheet has a validation rule of an allow type and operator. */
public class ValidationChecker {
	private Workbook2 book;

	public ValidationChecker(Workbook2 book) {
		this.book = book;
	}

	public boolean check(int type, CellRange area, int operator) {
		Sheet sheet = book.getActiveSheet();
		ValidationRule rule = FormatPainter.getCellAt(sheet, area.getStartRow(), area.getStartColumn(), false);
		return rule != null && rule.getAllow() == type && rule.getData() == operator;
	}
}
