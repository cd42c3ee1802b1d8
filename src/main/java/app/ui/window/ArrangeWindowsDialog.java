/*
 * Asks how to arrange the document windows and whether to include only the current file's windows,
 * starting from the window manager's arrangeFlags. On OK it runs the arrangement. If a macro is
 * being recorded, it records the arrangement as one step.
 */
package app.ui.window;

import app.macro.record.windows.WindowArranger;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.ECheckBox;
import emo.ebeans.EDialog;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETitle;
import emo.system.MainControl;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ArrangeWindowsDialog extends EDialog implements ActionListener {
	MainControl app;
	private ECheckBox windowCheck;
	private EButtonGroup arrangeGroup;
	private static int dialogState;

	public ArrangeWindowsDialog(MainControl app, Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("重排窗口");
		this.app = app;

		// Bit 0x10 sets the checkbox and the low two bits pick the radio index from 0 to 3: 0x12
		// checks the box and selects the vertical option.
		int s = app.getWindowManager().arrangeFlags;
		windowCheck = new ECheckBox(" 当前文件的窗口(W)",
				(s & 0x10) != 0, 'W', this);
		int w = windowCheck.getPreferredSize().width;
		if (w < 165)
			w = 165;
		ETitle title = new ETitle("排列方式", w);
		int x = 12, y = 0;
		title.added(panel, 0, 0);
		ERadioButton tiled = new ERadioButton(" 平铺(T)", true, 'T');
		tiled.added(panel, x, y += 20);
		ERadioButton overlap = new ERadioButton(" 水平并排(O)", false, 'O');
		overlap.added(panel, x, y += 20);
		ERadioButton vertical = new ERadioButton(" 垂直并排(V)", false, 'V');
		vertical.added(panel, x, y += 20);
		ERadioButton cascade = new ERadioButton(" 层叠(C)", false, 'C');
		cascade.added(panel, x, y += 20);
		arrangeGroup = new EButtonGroup(new ERadioButton[] { tiled, overlap,
				vertical, cascade }, this, null);
		arrangeGroup.setSelectIndex(s & 3);
		y += 30;
		// The checkbox is placed only when runMode is 0 or below, yet its state is still read on
		// OK.
		if (MainControl.runMode <= 0)
			windowCheck.added(panel, 0, y);
		x = w - 74 - 74 - 7;
		ok = new EButton("确定", panel, x, y += 28, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, w - 74, y, this);
		dialogState = init(dialogState, w, y + 22);
		this.show();
	}

	public void actionPerformed(ActionEvent e) {
		close();

		boolean nc = app.isMacroRecording();

		// Recording is off while arrange runs and back on afterwards, so the only entry recorded
		// is the WindowArranger.record call with the chosen index and checkbox state.
		if (nc)
			app.setMacroRecording(false);

		int arrange = arrangeGroup.getSelectIndex();
		boolean currentFile = windowCheck.isSelected();
		app.getWindowManager().arrange(arrange, currentFile);

		if (nc) {
			app.setMacroRecording(true);
			WindowArranger.record(app, arrange,
					currentFile);
		}
	}
}
