package app.util;

/** Object ids start at 1. */
public class IdCheck {
	public static boolean isValid(int id) {
		return id > 0;
	}
}
