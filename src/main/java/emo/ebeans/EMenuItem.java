/*
 * A menu item with the given text and no other setup.
 */
package emo.ebeans;

import javax.swing.JMenuItem;

public class EMenuItem extends JMenuItem {
	public EMenuItem(String text) {
		super(text);
	}
}
