/*
 * Handles only the security command, opening the macro security dialog; any other id returns
 * false.
 */
package emo.system.action;

import app.ui.security.SecurityDialog;

import emo.ebeans.EMenuItem;

/** The Tools tab: the macro security level. */
public class ToolActions extends MenuAction {
	public static final int SECURITY = 1;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		if (command != SECURITY)
			return false;
		new SecurityDialog(mainControl, mainControl.getFrame(), true);
		return true;
	}
}
