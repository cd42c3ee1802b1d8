/*
 * Boxes ints with Integer.valueOf and keeps a shared boxed zero.
 */
package app.util;

/** Boxed integers. */
public class IntegerCache {
	public static final Integer ZERO = Integer.valueOf(0);

	public static Integer valueOf(int value) {
		return Integer.valueOf(value);
	}
}
