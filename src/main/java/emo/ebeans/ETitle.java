/*
 * Captions drawn as their text followed by an etched line across the rest of the label's width.
 */
package emo.ebeans;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JLabel;

/** A group caption: the text followed by a line to the given width. */
public class ETitle extends JLabel {
	private int width;

	public ETitle(String text, int width) {
		super(text);
		this.width = width;
		setFont(UIConstants.FONT);
	}

	public void added(Container panel, int x, int y) {
		setBounds(x, y, width, 18);
		panel.add(this);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The line begins 4 pixels past the text and lies at mid height, gray with a white line
		// just below it.
		int x = getFontMetrics(getFont()).stringWidth(getText()) + 4;
		int y = getHeight() / 2;
		g.setColor(Color.gray);
		g.drawLine(x, y, getWidth() - 1, y);
		g.setColor(Color.white);
		g.drawLine(x, y + 1, getWidth() - 1, y + 1);
	}
}
