package app.chart.text;

import emo.commonkit.font.FontInfo;
import emo.doors.Book;
import emo.ebeans.UIConstants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/** Text and line helpers of the charts. */
public class TextUtil {
	/** The font of chart texts: the given Font, else the dialogs' font. */
	public static FontInfo getFont(Object attributes, Book book) {
		return new FontInfo(attributes instanceof Font ? (Font) attributes : UIConstants.FONT);
	}

	/** Whether a line is drawn scaled: as asked; the chart's lines have no size of their own. */
	public static boolean isScaled(Book book, int color, boolean scaled) {
		return scaled;
	}

	/** A thin line in the colour (RGB), at the zoom dx, dy. */
	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, float dx, float dy, int dm, int color) {
		g.setColor(new Color(color));
		((Graphics2D) g).setStroke(new BasicStroke(1));
		g.drawLine((int) (x1 * dx), (int) (y1 * dy), (int) (x2 * dx), (int) (y2 * dy));
	}

	/** A line in the axis colour (RGB), at the zoom dx, dy. */
	public static void drawStyledLine(Book book, int color, Graphics g, int x1, int y1, int x2, int y2, boolean print, int dm,
			float dx, float dy) {
		drawLine(g, x1, y1, x2, y2, dx, dy, dm, color);
	}
}
