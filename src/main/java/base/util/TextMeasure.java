package base.util;

import emo.ebeans.UIConstants;

import java.awt.Canvas;

/** The width of a text in the dialogs' font. */
public class TextMeasure {
	public static int getWidth(String text) {
		return new Canvas().getFontMetrics(UIConstants.FONT).stringWidth(text);
	}
}
