package office.engine.sheet.parse;

/** Reads a number typed as text. */
public class NumberParser {
	/** The number, or NaN when the text is none. */
	public static double parse(String text, Object format) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
