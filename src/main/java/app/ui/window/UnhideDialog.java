/*
 * Shows a modal list of hidden windows in which several entries can be picked. The first entry is
 * preselected, and NonEmptySelectionModel keeps a lone selection from being cleared. On OK the
 * selected indices are stored and returned by getSelectedIndices, which returns null until then.
 */
package app.ui.window;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ListSelectionModel;

public class UnhideDialog extends EDialog implements ActionListener {
	private EList list;
	private int[] selected;
	private static int dialogState;

	public UnhideDialog(Frame parent, String[] items) {
		super(parent, true);
		setTitle("取消隐藏窗口");
		int width = 290, height = 110;
		list = new EList(items, width, height, true);
		list.needHorScroll();
		list.setSelectionModel(new NonEmptySelectionModel());
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setSelectedIndex(0);
		list.added(panel, 0, 0, new ELabel("选择要取消隐藏的文档(U):", 'U'), -1, this);

		
		int y = height + 28;
		ok = new EButton("确定", panel, 135, y, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 216, y, this);
		dialogState = init(dialogState, width, y + 22);
		this.show();
	}

	public void actionPerformed(ActionEvent e) {
		selected = list.getSelectedIndices();
		close();
	}

	public int[] getSelectedIndices() {
		return selected;
	}
}
