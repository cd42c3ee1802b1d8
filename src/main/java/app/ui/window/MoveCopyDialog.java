package app.ui.window;

import emo.ebeans.EButton;
import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * Moves or copies the active sheet: the target workbook among the open ones or a new one, the
 * sheet to put it before, and whether to copy.
 */
public class MoveCopyDialog extends EDialog implements ActionListener {
	private static int dialogState;
	private EComboBox books;
	private EList before;
	private DefaultListModel beforeModel = new DefaultListModel();
	private ECheckBox copy;
	private String[][] sheetNames;
	private boolean confirmed;

	/** bookNames: the open workbooks; sheetNames: the sheets of each; active: the current book. */
	public MoveCopyDialog(Frame parent, String[] bookNames, String[][] sheetNames, int active) {
		super(parent, true);
		setTitle("移动或复制工作表");
		this.sheetNames = sheetNames;
		String[] items = new String[bookNames.length + 1];
		System.arraycopy(bookNames, 0, items, 0, bookNames.length);
		items[bookNames.length] = "(新工作簿)";
		int width = 260;
		new ELabel("工作簿(T):", 'T').added(panel, 0, 0);
		books = new EComboBox(items, width);
		books.added(panel, 0, 20);
		books.setSelectedIndex(active);
		books.addActionListener(this);
		before = new EList(beforeModel, width, 120, true);
		before.added(panel, 0, 50, new ELabel("下列选定工作表之前(B):", 'B'), -1, this);
		fill();
		copy = new ECheckBox(" 建立副本(C)", false, 'C', this);
		copy.added(panel, 0, 196);
		ok = new EButton("确定", panel, width - 155, 224, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, width - 74, 224, this);
		dialogState = init(dialogState, width, 246);
		this.show();
	}

	private void fill() {
		beforeModel.clear();
		int b = books.getSelectedIndex();
		for (int i = 0; b < sheetNames.length && i < sheetNames[b].length; i++)
			beforeModel.addElement(sheetNames[b][i]);
		beforeModel.addElement("(移至最后)");
		before.setSelectedIndex(0);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == books) {
			fill();
			return;
		}
		confirmed = true;
		close();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/** The chosen workbook's index among the open ones; their count for a new workbook. */
	public int getBookIndex() {
		return books.getSelectedIndex();
	}

	/** The sheet to put the sheet before, or null for the end. */
	public String getBefore() {
		int i = before.getSelectedIndex();
		return i < 0 || i == beforeModel.size() - 1 ? null : (String) beforeModel.get(i);
	}

	public boolean isCopy() {
		return copy.isSelected();
	}
}
