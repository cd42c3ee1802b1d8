/*
 * Push buttons of the dialogs, each with the dialog font, no margin and a default size of 74 x 22.
 * The constructors that take a panel place the button at once; added() sets its bounds, adds it to
 * the panel and hands its key events to the dialog.
 */
package emo.ebeans;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.JButton;

/** A push button, 74 x 22 unless a width is given. */
public class EButton extends JButton {
	public EButton(String text) {
		super(text);
		setFont(UIConstants.FONT);
		setMargin(new Insets(0, 0, 0, 0));
		setSize(74, 22);
	}

	public EButton(String text, char mnemonic) {
		this(text);
		setMnemonic(Character.toUpperCase(mnemonic));
	}

	public EButton(String text, Container panel, int x, int y, EDialog dialog) {
		this(text);
		added(panel, x, y, 74, dialog);
	}

	public EButton(String text, char mnemonic, Container panel, int x, int y, EDialog dialog) {
		this(text, mnemonic);
		added(panel, x, y, 74, dialog);
	}

	public EButton(String text, char mnemonic, Container panel, int x, int y, int width,
			EDialog dialog) {
		this(text, mnemonic);
		added(panel, x, y, width, dialog);
	}

	public void added(Container panel, int x, int y) {
		added(panel, x, y, getWidth(), null);
	}

	public void added(Container panel, int x, int y, EDialog dialog) {
		added(panel, x, y, getWidth(), dialog);
	}

	/**
	 * Height stays 22 whatever the width, and a null dialog means no key listener is added.
	 */
	public void added(Container panel, int x, int y, int width, EDialog dialog) {
		setBounds(x, y, width, 22);
		panel.add(this);
		EDialog.register(this, dialog);
	}
}
