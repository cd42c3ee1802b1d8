package app.sheet.formula.options;

/** The calculation settings of a book. */
public class RangeRefresher {
	public boolean recalcEnabled = true, iterationEnabled, protectedMode;
}
