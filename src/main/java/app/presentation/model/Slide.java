package app.presentation.model;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** A slide of the plain presentation stand-in: a title and lines of text. */
public class Slide {
	public String title, text;

	public Slide(String title, String text) {
		this.title = title;
		this.text = text;
	}

	/** Paints the slide of the given size from the origin: white, the title on top, the text under it. */
	public void paint(Graphics2D g, int width, int height) {
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(31, 73, 125));
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, height / 10)));
		g.drawString(title == null ? "" : title, width / 12, height / 5);
		g.setColor(Color.darkGray);
		int size = Math.max(6, height / 18);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
		String[] lines = text == null ? new String[0] : text.split("\n");
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], width / 12, height / 3 + i * size * 3 / 2);
	}
}
