/*
 * Leap test by divisibility: 2024 and 2000 qualify, 1900 does not.
 */
package app.sheet.formula.core;

public class CalendarUtil {
	/** Gregorian leap years. */
	public static boolean isLeapYear(int year) {
		return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
	}
}
