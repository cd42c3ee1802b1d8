package emo.system;

public class ErrorLog {
	public static void log(Exception e) {
		e.printStackTrace();
	}
}
