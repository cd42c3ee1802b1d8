package emo.ebeans;

import java.awt.Container;

import javax.swing.JComboBox;

public class EComboBox extends JComboBox {
	private int width;

	public EComboBox(String[] items, int width) {
		super(items);
		this.width = width;
		setFont(UIConstants.FONT);
	}

	public void added(Container panel, int x, int y) {
		setBounds(x, y, width, 22);
		panel.add(this);
	}
}
