package emo.chart.control;

import java.awt.Graphics;

/** Drawing helpers of the charts. */
public class DrawUtil {
	/** A selection handle: a filled square. */
	public static void drawHandle(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}
}
