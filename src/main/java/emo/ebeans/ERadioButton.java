package emo.ebeans;

import java.awt.Container;

import javax.swing.JRadioButton;

public class ERadioButton extends JRadioButton {
	public ERadioButton(String text, boolean selected, char mnemonic) {
		super(text, selected);
		setFont(UIConstants.FONT);
		setMnemonic(Character.toUpperCase(mnemonic));
		// Transparent, so a continuation line placed just below it stays visible.
		setOpaque(false);
	}

	public void added(Container panel, int x, int y) {
		java.awt.Dimension d = getPreferredSize();
		setBounds(x, y, d.width, d.height);
		panel.add(this);
	}
}
