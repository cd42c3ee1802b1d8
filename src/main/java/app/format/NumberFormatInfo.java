package app.format;

/** The number format of a cell: its category (0 general ... 7) and type (9 for a number). */
public class NumberFormatInfo {
	public int category, type;
	public boolean hasCategory;
}
