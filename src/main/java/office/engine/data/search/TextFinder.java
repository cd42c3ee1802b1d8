package office.engine.data.search;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds a search text in a text, with the wildcards * (any text), ? (one character) and ~ (the next one as it is). */
public class TextFinder {
	/** The start and end of the first match at or after from, or null; wholeCell matches the whole text only. */
	public static int[] find(String search, String text, boolean matchCase, boolean byWord, boolean wildcards,
			boolean wholeCell, int from) {
		if (text == null)
			return null;
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < search.length(); i++) {
			char ch = search.charAt(i);
			if (wildcards && ch == '~' && i + 1 < search.length())
				regex.append(Pattern.quote(String.valueOf(search.charAt(++i))));
			else if (wildcards && ch == '*')
				regex.append(".*?");
			else if (wildcards && ch == '?')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(ch)));
		}
		Matcher m = Pattern.compile(regex.toString(), matchCase ? Pattern.DOTALL
				: Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
		if (from > text.length())
			return null;
		m.region(from, text.length());
		if (wholeCell ? m.matches() : m.find())
			return new int[] { m.start(), m.end() };
		return null;
	}
}
