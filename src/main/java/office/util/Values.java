package office.util;

import app.format.NumberFormatInfo;
import app.formula.eval.FormulaEngine;
import app.model.sheet.Workbook2;
import app.util.DocumentRenamer;

/** Copies and shows cell values. */
public class Values {
	public static Object copy(Object o) {
		return DocumentRenamer.deepCopy(o);
	}

	/** The text a cell shows for a value. */
	public static String format(Workbook2 book, Object value, NumberFormatInfo format) {
		return value == null ? "" : FormulaEngine.formatValue(value);
	}
}
