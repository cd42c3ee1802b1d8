package emo.ebeans;

import java.awt.Component;
import java.awt.Container;

public class EBeanUtilities {
	/** Places c in panel; a width and height of 0 keep its size. */
	public static void setBounds(Component c, Container panel, int x, int y, int w, int h) {
		if (w == 0 && h == 0)
			c.setLocation(x, y);
		else
			c.setBounds(x, y, w, h);
		if (c.getParent() != panel)
			panel.add(c);
	}

	/**
	 * Places a labelled component of w x h: with labelWidth -1 the label sits above it, else
	 * labelWidth pixels to its left.
	 */
	static void place(Container panel, Component c, int x, int y, int w, int h, ELabel label,
			int labelWidth) {
		if (label != null) {
			label.setLabelFor(c instanceof ERange ? ((ERange) c).editor : c);
			if (labelWidth == -1) {
				ELabel.add(panel, label, x, y, w, 18);
				y += 20;
			} else {
				ELabel.add(panel, label, x, y, labelWidth, h);
				x += labelWidth;
			}
		}
		c.setBounds(x, y, w, h);
		panel.add(c);
	}
}
