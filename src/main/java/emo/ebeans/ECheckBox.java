/*
 * A check box with the dialog font and an upper-cased mnemonic, registered with its dialog when
 * made and placed at its preferred size by added().
 */
package emo.ebeans;

import java.awt.Container;

import javax.swing.JCheckBox;

public class ECheckBox extends JCheckBox {
	public ECheckBox(String text, boolean selected, char mnemonic, EDialog dialog) {
		super(text, selected);
		setFont(UIConstants.FONT);
		setMnemonic(Character.toUpperCase(mnemonic));
		EDialog.register(this, dialog);
	}

	public void added(Container panel, int x, int y) {
		java.awt.Dimension d = getPreferredSize();
		setBounds(x, y, d.width, d.height);
		panel.add(this);
	}
}
