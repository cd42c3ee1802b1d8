package b.tools.dialog;

import emo.system.MainControl;

/** Dialogs of the tools. */
public class DialogLauncher {
	/** Removes the selected equation; a sheet here holds none. */
	public static void removeEquation(MainControl mc) {
		mc.getEquationEditor().deleteEquation();
	}
}
