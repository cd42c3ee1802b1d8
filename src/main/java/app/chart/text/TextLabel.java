package app.chart.text;

import emo.commonkit.font.FontInfo;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

/** A text of a chart axis at a place: its lines (a long text wrapped to a width), its size and the index it labels. */
public class TextLabel {
	private String[] lines;
	private double index;
	private int x, y, width, height;
	private FontInfo font;

	/** The text wrapped into lines no wider than maxWidth (any width for 0 or less). */
	public TextLabel(String text, double index, FontInfo font, int maxWidth) {
		this.index = index;
		this.font = font;
		ArrayList l = new ArrayList();
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (maxWidth > 0 && line.length() > 0 && font.stringWidth(line.toString() + text.charAt(i)) > maxWidth) {
				l.add(line.toString());
				line.setLength(0);
			}
			line.append(text.charAt(i));
		}
		l.add(line.toString());
		lines = (String[]) l.toArray(new String[l.size()]);
		for (int i = 0; i < lines.length; i++)
			width = Math.max(width, font.stringWidth(lines[i]));
		height = font.getHeight() * lines.length;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public double getIndex() {
		return index;
	}

	public int getLineCount() {
		return lines.length;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean contains(Point p) {
		return p.x >= x && p.x < x + width && p.y >= y && p.y < y + height;
	}

	/** Draws the lines centred under each other from the label's place. */
	public void paint(Graphics g) {
		g.setFont(font.getFont());
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], x + (width - font.stringWidth(lines[i])) / 2, y + font.getAscent() + i * font.getHeight());
	}
}
