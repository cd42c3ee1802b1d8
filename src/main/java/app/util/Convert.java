package app.util;

import java.awt.Color;

public class Convert {
	public static Integer toInteger(int value) {
		return Integer.valueOf(value);
	}

	/** The colour of an ARGB value, alpha kept. */
	public static Color toColor(int argb) {
		return new Color(argb, true);
	}
}
