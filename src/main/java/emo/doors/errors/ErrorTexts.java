/*
 * Turns a formula error code into the text a cell shows for it.
 */
package emo.doors.errors;

/** The texts of the formula error codes. */
public class ErrorTexts {
	public static final int NULL = 1, DIV0 = 2, VALUE = 7, REF = 8, NA = 9, NAME = 10, NUM = 12;

	public static String get(int code) {
		switch (code) {
		case NULL:
			return "#NULL!";
		case DIV0:
			return "#DIV/0!";
		case VALUE:
			return "#VALUE!";
		case REF:
			return "#REF!";
		case NA:
			return "#N/A";
		case NAME:
			return "#NAME?";
		case NUM:
			return "#NUM!";
		}
		// Any other code, such as 0 or 3, falls through to this text.
		return "#ERROR!";
	}
}
