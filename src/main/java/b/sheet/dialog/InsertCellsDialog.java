package b.sheet.dialog;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETitle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Insert or delete cells: which way the other cells go, or whole rows or columns. */
public class InsertCellsDialog extends EDialog implements ActionListener {
	private static int dialogState;
	private EButtonGroup group;
	private int choice = -1;

	public InsertCellsDialog(Frame parent, boolean insert) {
		super(parent, true);
		setTitle(insert ? "插入" : "删除");
		new ETitle(insert ? "插入" : "删除", 200).added(panel, 0, 0);
		String[] texts = insert ? new String[] { " 活动单元格右移(I)", " 活动单元格下移(D)", " 整行(R)", " 整列(C)" }
				: new String[] { " 右侧单元格左移(L)", " 下方单元格上移(U)", " 整行(R)", " 整列(C)" };
		char[] keys = insert ? new char[] { 'I', 'D', 'R', 'C' } : new char[] { 'L', 'U', 'R', 'C' };
		ERadioButton[] radios = new ERadioButton[4];
		for (int i = 0; i < 4; i++) {
			radios[i] = new ERadioButton(texts[i], i == 1, keys[i]);
			radios[i].added(panel, 12, 20 + i * 20);
		}
		group = new EButtonGroup(radios, this, null);
		ok = new EButton("确定", panel, 45, 110, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 126, 110, this);
		dialogState = init(dialogState, 200, 132);
		this.show();
	}

	public void actionPerformed(ActionEvent e) {
		choice = group.getSelectIndex();
		close();
	}

	/** 0 right (left), 1 down (up), 2 whole rows, 3 whole columns; -1 when cancelled. */
	public int getChoice() {
		return choice;
	}
}
