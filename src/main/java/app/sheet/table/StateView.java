package app.sheet.table;

import emo.system.MainControl;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JToggleButton;

/** The 表格 toggle of the 插入 tab, pressed while the selection is marked as a table. */
public class StateView {
	public static final String LABEL = "表格";

	public void setState(int state) {
		if (MainControl.instance != null)
			set(MainControl.instance.getFrame().getRootPane(), state == 1);
	}

	private static void set(Container c, boolean on) {
		for (Component k : c.getComponents()) {
			if (k instanceof JToggleButton && LABEL.equals(((JToggleButton) k).getText()))
				((JToggleButton) k).setSelected(on);
			if (k instanceof Container)
				set((Container) k, on);
		}
	}
}
