/*
 * Prints exceptions' stack traces to standard error, with an optional location line first.
 */
package emo.system;

public class ErrorLog {
	public static void log(Exception e) {
		e.printStackTrace();
	}

	public static void log(String where, Exception e) {
		System.err.println(where);
		e.printStackTrace();
	}
}
