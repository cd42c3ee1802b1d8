package emo.system.action;

import app.core.sheet.Sheet;
import app.ui.window.RenameDialog;

import emo.ebeans.EMenuItem;

/** The sheet tab menu of the active workbook. */
public class SheetTabActions extends MenuAction {
	public static final int RENAME = 1;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		if (command != RENAME || mainControl.getWindowManager().activeDocument == null)
			return false;
		Sheet sheet = mainControl.getWindowManager().activeDocument.getWorkbook().getActiveSheet();
		new RenameDialog(mainControl, mainControl.getFrame(), sheet, true);
		return true;
	}
}
