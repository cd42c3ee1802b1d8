package emo.system;

import app.model.sheet.Workbook2;

import emo.ebeans.UIConstants;

import javax.swing.JLabel;

/** The status line under the documents: whether the active book tracks its changes. */
public class StatusBar extends JLabel {
	private MainControl mc;

	public StatusBar(MainControl mc) {
		super(" ");
		this.mc = mc;
		setFont(UIConstants.FONT);
	}

	public void update() {
		Workbook2 book = mc.getActiveBook();
		setText(book != null && Boolean.TRUE.equals(book.getTable(600010).get(1, 1)) ? "修订: 跟踪修订已打开" : " ");
	}
}
