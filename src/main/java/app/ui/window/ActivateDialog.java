/*
 * Lists the titles of the given document windows and activates the one selected when OK fires.
 * Unless select is -1, that entry is preselected and scrolled into view. The dialog is modal and
 * shows itself from the constructor.
 */
package app.ui.window;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;
import emo.system.DocumentWindow;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActivateDialog extends EDialog implements ActionListener {
	private EList list;
	private DocumentWindow[] items;
	private static int dialogState;

	public ActivateDialog(Frame parent, DocumentWindow[] items, int select) {
		super(parent, true);
		setTitle("激活");
		int width = 290, height = 160;
		this.items = items;
		int num = items.length;
		String[] v = new String[num];
		for (int i = 0; i < num; i++)
			v[i] = items[i].getTitle();
		list = new EList(v, width, height, true);
		list.needHorScroll();
		if (select != -1) {
			list.setSelectedIndex(select);
			list.ensureIndexIsVisible(select);
		}
		list.added(panel, 0, 0, new ELabel("激活(A):", 'A'), -1, this);

		int y = height + 36;
		ok = new EButton("确定", panel, 135, y, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 216, y, this);
		dialogState = init(dialogState, width, y + 22);
		this.show();
	}

	public void actionPerformed(ActionEvent e) {
		close();
		int select = list.getSelectedIndex();
		// The range check skips activation when nothing is selected or the index lies past the end
		// of the array.
		if (select >= 0 && select < items.length)
			items[select].setActive(true);
	}
}
