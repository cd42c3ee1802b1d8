package b.sheet.core;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EMenuItem;
import emo.ebeans.ETextField;
import emo.system.MainControl;
import emo.system.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Asks the user for a number that a command needs. */
public class InputDialogs {
	/**
	 * Asks for the length of page layout option 3 (header) or 4 (footer) in cm; NaN when
	 * cancelled.
	 */
	public static double readValue(MainControl mc, int command, EMenuItem item, int option, int arg) {
		final double[] value = { Double.NaN };
		new EDialog(mc.getFrame(), true) {
			ETextField field;
			{
				setTitle(option == 3 ? "页眉边距" : "页脚边距");
				field = new ETextField("1.27", 120);
				field.added(panel, 0, 0, new ELabel("距离(厘米)(D):", 'D'), -1, this);
				ok = new EButton("确定", panel, 0, 50, this);
				cancel = new EButton("取消", panel, 81, 50, this);
				ok.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							value[0] = Double.parseDouble(field.getText().trim());
							if (value[0] < 0)
								throw new NumberFormatException();
							close();
						} catch (NumberFormatException ex) {
							value[0] = Double.NaN;
							MessageBox.show("w30003");
						}
					}
				});
				init(0, 155, 72);
				show();
			}
		};
		return value[0];
	}
}
