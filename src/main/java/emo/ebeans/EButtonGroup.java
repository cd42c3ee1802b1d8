package emo.ebeans;

import javax.swing.ButtonGroup;

/** Makes the radios mutually exclusive; indexes follow the order of the array. */
public class EButtonGroup extends ButtonGroup {
	private ERadioButton[] buttons;

	public EButtonGroup(ERadioButton[] buttons, EDialog dialog, Object owner) {
		this.buttons = buttons;
		for (ERadioButton b : buttons)
			add(b);
	}

	public int getSelectIndex() {
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].isSelected())
				return i;
		return -1;
	}

	public void setSelectIndex(int index) {
		if (index >= 0 && index < buttons.length)
			buttons[index].setSelected(true);
	}
}
