/*
 * Shows a modal list of names for side-by-side comparison. When OK fires, the list's selected
 * index is stored so the caller can read it after the dialog closes. getSelectedIndex returns -1
 * if actionPerformed never ran.
 */
package app.ui.window;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CompareDialog extends EDialog implements ActionListener {
	private EList list;

	private int selectedIndex = -1;
	private static int dialogState;

	public CompareDialog(Frame parent, String[] items) {
		super(parent, true);
		setTitle("并排比较");

		int width = 290, height = 110;
		list = new EList(items, width, height, true);
		list.needHorScroll();
		list.added(panel, 0, 0, new ELabel("并排比较(B):", 'B'), -1, this);

		int y = height + 28;
		ok = new EButton("确定", panel, 135, y, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 216, y, this);
		dialogState = init(dialogState, width, y + 22);
		this.show();
	}

	public void actionPerformed(ActionEvent e) {
		selectedIndex = list.getSelectedIndex();
		close();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
