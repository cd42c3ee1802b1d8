package app.chart.axis;

import emo.doors.Book;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The tick marks of an axis: at each of its points a short line off the axis, toward the side the
 * labels are on; minor marks (ticks) skip the places of the major ones.
 */
public class LabelLine {
	private int[][] marks;
	private int angle, style;

	/** points: where the marks go; line: the axis; the screen centre and scale; the anchor (41-44); the style (0 none). */
	public LabelLine(Point3D[] points, Point3D[] line, double cx, double cy, double scale, int angle, int style) {
		this.angle = angle;
		this.style = style;
		marks = new int[points.length][];
		for (int i = 0; i < points.length; i++)
			marks[i] = new int[] { (int) Math.round(cx + points[i].getScreenX() * scale), (int) Math.round(cy - points[i].getScreenY() * scale) };
	}

	/** Draws the marks length pixels long (negative: away from the plot) in the colour (-1: the foreground). */
	public void draw(Graphics g, Book book, int length, int color, boolean print, int dm, int background, float sx, float sy,
			boolean ticks, int step, int foreground) {
		if (marks == null || style == 0)
			return;
		g.setColor(new Color(color == -1 ? foreground : color));
		((Graphics2D) g).setStroke(new BasicStroke(1));
		int len = Math.abs(length) / (ticks ? 2 : 1);
		for (int i = 0; i < marks.length; i++) {
			if (ticks && step > 0 && i % step == 0)
				continue;
			int x = marks[i][0], y = marks[i][1];
			int dx = angle == 41 ? -len : angle == 42 || angle == 44 ? 0 : len, dy = angle == 44 ? len : angle == 42 ? -len : 0;
			g.drawLine((int) (x * sx), (int) (y * sy), (int) ((x + dx) * sx), (int) ((y + dy) * sy));
		}
	}

	public int getMarkCount() {
		return marks == null ? 0 : marks.length;
	}

	public void dispose() {
		marks = null;
	}
}
