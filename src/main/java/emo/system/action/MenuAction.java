package emo.system.action;

import emo.ebeans.EMenuItem;
import emo.system.MainControl;

/** Performs the commands of a group of ribbon buttons and menu items, by command id. */
public abstract class MenuAction {
	protected MainControl mainControl = MainControl.instance;

	/** Brings the enabled and checked states up to date. */
	protected void initState() {
	}

	/** Receives the result of a dialog this handler opened. */
	public Object handleResult(Object value, int group, int key) {
		return null;
	}

	public abstract boolean perform(int command, int flags, EMenuItem item, int option,
			int count);
}
