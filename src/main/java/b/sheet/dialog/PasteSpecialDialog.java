package b.sheet.dialog;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETitle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Paste special: what of the clip to paste (all, values, formulas or formats). */
public class PasteSpecialDialog extends EDialog implements ActionListener {
	private static int dialogState;
	private EButtonGroup group;
	private int choice = -1;

	public PasteSpecialDialog(Frame parent) {
		super(parent, true);
		setTitle("选择性粘贴");
		new ETitle("粘贴", 200).added(panel, 0, 0);
		String[] texts = { " 全部(A)", " 数值(V)", " 公式(F)", " 格式(T)" };
		char[] keys = { 'A', 'V', 'F', 'T' };
		ERadioButton[] radios = new ERadioButton[4];
		for (int i = 0; i < 4; i++) {
			radios[i] = new ERadioButton(texts[i], i == 0, keys[i]);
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

	/** 0 all, 1 values, 2 formulas, 3 formats; -1 when cancelled. */
	public int getChoice() {
		return choice;
	}
}
