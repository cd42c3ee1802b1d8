package app.formula.eval;

import core.sheet.model.CellFormula;

/** Keys of a sheet's shared formula table. */
public class SharedFormulas {
	public static Object toKey(int sharedId) {
		return Integer.valueOf(sharedId);
	}

	public static int indexOf(CellFormula formula) {
		return formula.getSharedId();
	}
}
