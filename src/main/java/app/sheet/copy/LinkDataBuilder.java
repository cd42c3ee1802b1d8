package app.sheet.copy;

import app.model.sheet.Workbook2;

/** Readies the data that rule and link editors read from a book. */
public class LinkDataBuilder {
	/** Computes the book's formulas, so that editors and rules see current values. */
	public static void prepare(Object context) {
		if (context instanceof Workbook2)
			((Workbook2) context).recalculate();
	}
}
