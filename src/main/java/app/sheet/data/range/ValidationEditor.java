package app.sheet.data.range;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.cells.ValidationRange;
import app.sheet.cells.ValidationRangeUtil;
import app.sheet.cells.ValidationRule;
import app.sheet.cells.edit.ValidationEdit;
import app.sheet.formula.core.FormulaParser;

import emo.doors.CellRange;

import java.util.Vector;

/** Puts a validation rule on a block of the active sheet, as one undoable step. */
public class ValidationEditor {
	private Workbook2 book;

	public ValidationEditor(Workbook2 book) {
		this.book = book;
	}

	/** Bounds starting with = are formulas at the block's first cell. */
	public void add(int type, CellRange area, int operator, String f1, String f2, Object title, Object message) {
		Sheet sheet = book.getActiveSheet();
		ValidationRule rule = new ValidationRule(book, type, operator, 0, true, true, true, true, "", "", "", "",
				bound(sheet, f1, area), bound(sheet, f2, area));
		Vector v = sheet.getValidationRanges() == null ? new Vector() : sheet.getValidationRanges();
		ValidationEdit edit = new ValidationEdit(sheet, sheet.getValidationRanges(), 0);
		rule.save(sheet.getObjectStore());
		ValidationRangeUtil.insertRange(v, sheet,
				new ValidationRange(area.getStartRow(), area.getStartColumn(), area.getRowCount(), area.getColumnCount(), rule));
		sheet.setValidationRanges(v);
		CommandRunner.record(edit, book, "数据有效性");
	}

	/** The new rule takes the place of the block's rules. */
	public void modify(int type, CellRange area, int operator, String f1, String f2, Object title, Object message) {
		add(type, area, operator, f1, f2, title, message);
	}

	private static Object bound(Sheet sheet, String text, CellRange area) {
		if (text != null && text.startsWith("="))
			return FormulaParser.parseFormula(text, sheet, area.getStartRow(), area.getStartColumn());
		return text;
	}
}
