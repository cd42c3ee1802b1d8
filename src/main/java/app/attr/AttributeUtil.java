package app.attr;

import emo.doors.Book;

import java.util.Map;

/**
 * The chart attributes (a map of "axis:key" or "key" to an Integer): an axis's attribute, or the
 * default when it has none.
 */
public class AttributeUtil {
	/** The attribute key of an axis (group 131072 of the axes); -1 when it is not set. */
	public static int getAxisAttr(Book book, Object attributes, int group, int axis, int key) {
		return getAxisAttrOrDefault(book, attributes, group, axis, key, -1);
	}

	public static int getAxisAttrOrDefault(Book book, Object attributes, int group, int axis, int key, int defaultValue) {
		Object v = attributes instanceof Map ? ((Map) attributes).get(axis + ":" + key) : null;
		return v instanceof Integer ? ((Integer) v).intValue() : defaultValue;
	}

	/** The chart's background colour (RGB), white unless set ("background"). */
	public static int getBackground(Book book, Object attributes) {
		Object v = attributes instanceof Map ? ((Map) attributes).get("background") : null;
		return v instanceof Integer ? ((Integer) v).intValue() : 0xffffff;
	}

	/** The colour of the chart's texts and lines (RGB), black unless set ("foreground"). */
	public static int getForeground(Book book, Object attributes) {
		Object v = attributes instanceof Map ? ((Map) attributes).get("foreground") : null;
		return v instanceof Integer ? ((Integer) v).intValue() : 0;
	}
}
