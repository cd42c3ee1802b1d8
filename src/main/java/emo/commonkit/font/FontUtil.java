package emo.commonkit.font;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;

/** The metrics of a font, for measuring texts. */
public class FontUtil {
	public static FontMetrics getMetrics(Font font) {
		return new Canvas().getFontMetrics(font);
	}
}
