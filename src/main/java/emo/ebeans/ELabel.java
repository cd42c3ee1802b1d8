/*
 * Labels in the dialog font. added() sizes a label to its preferred size, while add() gives it
 * fixed bounds, as when it sits beside or above a field.
 */
package emo.ebeans;

import java.awt.Container;

import javax.swing.JLabel;

/** A label; its mnemonic focuses the component it labels. */
public class ELabel extends JLabel {
	public ELabel(String text) {
		super(text);
		setFont(UIConstants.FONT);
	}

	public ELabel(String text, char mnemonic) {
		this(text);
		setDisplayedMnemonic(Character.toUpperCase(mnemonic));
	}

	public void added(Container panel, int x, int y) {
		java.awt.Dimension d = getPreferredSize();
		setBounds(x, y, d.width, d.height);
		panel.add(this);
	}

	public static void add(Container panel, ELabel label, int x, int y, int w, int h) {
		label.setBounds(x, y, w, h);
		panel.add(label);
	}
}
