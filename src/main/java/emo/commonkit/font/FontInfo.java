package emo.commonkit.font;

import java.awt.Font;
import java.awt.FontMetrics;

/** A font with its metrics, for measuring and drawing chart texts. */
public class FontInfo {
	private final Font font;
	private final FontMetrics metrics;

	public FontInfo(Font font) {
		this.font = font;
		metrics = FontUtil.getMetrics(font);
	}

	public Font getFont() {
		return font;
	}

	/** The height of a line. */
	public int getHeight() {
		return metrics.getHeight();
	}

	public int stringWidth(String s) {
		return metrics.stringWidth(s);
	}

	public int getAscent() {
		return metrics.getAscent();
	}
}
