package b.util;

import emo.system.MainControl;

/** Page lengths are kept in centimeters, to two decimals. */
public class NumberUtil {
	public static double fromCentimeters(float cm) {
		return Math.round(cm * 100.0) / 100.0;
	}

	/** A length the user typed, in centimeters. */
	public static float toInternalUnits(MainControl mc, float value) {
		return (float) fromCentimeters(value);
	}
}
