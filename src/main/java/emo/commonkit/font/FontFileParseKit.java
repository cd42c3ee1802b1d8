/*
 * Asks AWT whether a named font and style has a glyph for one character.
 */
package emo.commonkit.font;

import java.awt.Font;

public class FontFileParseKit {
	public static boolean canDisplay(String name, int style, char c) {
		return new Font(name, style, 1).canDisplay(c);
	}
}
