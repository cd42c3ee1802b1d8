package emo.ebeans;

import java.awt.Container;

import javax.swing.JTextArea;

/** A read-only wrapping text used as a multi-line label. */
public class ETextArea extends JTextArea {
	public ETextArea(String text, Container panel, int x, int y, int w, int h) {
		super(text);
		setFont(UIConstants.FONT);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setBounds(x, y, w, h);
		panel.add(this);
	}
}
