package app.sheet.formula.eval;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

/** Brings the formulas of two books up to date after sheets went from one to the other. */
public class FormulaRefresher {
	public static void refreshBefore(Workbook2 from, Workbook2 to, Sheet[] src, Sheet[] dst, boolean names) {
	}

	/** Computes the formulas of both books again. */
	public static void refreshAfter(Workbook2 from, Workbook2 to, Sheet[] src, Sheet[] dst, boolean names) {
		from.recalculate();
		if (to != from)
			to.recalculate();
	}

	public static void remap(Workbook2 from, Workbook2 to, Sheet[] src, Sheet[] dst, boolean names) {
		refreshBefore(from, to, src, dst, names);
		refreshAfter(from, to, src, dst, names);
	}
}
