package b.sheet.dialog;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETitle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A choice among a few options as radio buttons: what paste special pastes, or which way cells
 * go when cells are inserted or deleted.
 */
public class ChoiceDialog extends EDialog implements ActionListener {
	public static final String[] PASTE = { " 全部(A)", " 数值(V)", " 公式(F)", " 格式(T)", " 粘贴链接(L)" };
	public static final String[] INSERT = { " 活动单元格右移(I)", " 活动单元格下移(D)", " 整行(R)", " 整列(C)" };
	public static final String[] DELETE = { " 右侧单元格左移(L)", " 下方单元格上移(U)", " 整行(R)", " 整列(C)" };
	private static int dialogState;
	private EButtonGroup group;
	private int choice = -1;

	/** The options' texts end in "(X)", X being the mnemonic. */
	public ChoiceDialog(Frame parent, String title, String[] texts, int selected) {
		super(parent, true);
		setTitle(title);
		new ETitle(title, 200).added(panel, 0, 0);
		ERadioButton[] radios = new ERadioButton[texts.length];
		for (int i = 0; i < texts.length; i++) {
			radios[i] = new ERadioButton(texts[i], i == selected, texts[i].charAt(texts[i].length() - 2));
			radios[i].added(panel, 12, 20 + i * 20);
		}
		group = new EButtonGroup(radios, this, null);
		int y = 30 + texts.length * 20;
		ok = new EButton("确定", panel, 45, y, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 126, y, this);
		dialogState = init(dialogState, 200, y + 22);
		this.show();
	}

	public void actionPerformed(ActionEvent e) {
		choice = group.getSelectIndex();
		close();
	}

	/** The index of the chosen option; -1 when cancelled. */
	public int getChoice() {
		return choice;
	}
}
