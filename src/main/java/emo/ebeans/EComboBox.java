package emo.ebeans;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class EComboBox extends JComboBox {
	private int width;

	public EComboBox(String[] items, int width) {
		super(items);
		this.width = width;
		setFont(UIConstants.FONT);
		// A narrow box (a relation such as <=) shows its short items smaller and without the padding
		// that would cut them off.
		if (width < 60) {
			setFont(UIConstants.FONT.deriveFont(10f));
			setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
					super.getListCellRendererComponent(list, value, index, selected, focus);
					setBorder(BorderFactory.createEmptyBorder());
					return this;
				}
			});
		}
	}

	public void added(Container panel, int x, int y) {
		setBounds(x, y, width, 22);
		panel.add(this);
	}
}
