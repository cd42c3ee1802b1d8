package base.util;

import emo.commonkit.font.FontUtil;
import emo.ebeans.UIConstants;

/** The width of a text in the dialogs' font. */
public class TextMeasure {
	public static int getWidth(String text) {
		return FontUtil.getMetrics(UIConstants.FONT).stringWidth(text);
	}
}
