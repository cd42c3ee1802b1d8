package app.env;

public class Defaults {
	/** What an empty result is shown as. */
	public static final Double EMPTY_VALUE = Double.valueOf(0);
}
