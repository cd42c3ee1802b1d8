package app.common.time;

public class MonthData {
	/** Days of January to December in a common year. */
	public static final int[] daysInMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
}
