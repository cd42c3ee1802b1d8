package app.env.locale;

/** The separators of array constants: columns and rows. */
public class Separators {
	public static char columnSeparator() {
		return ',';
	}

	public static char rowSeparator() {
		return ';';
	}
}
