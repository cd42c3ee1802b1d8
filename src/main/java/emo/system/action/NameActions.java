package emo.system.action;

import app.paste.PasteNameDialog;
import app.sheet.view.SheetView;

import b.frame.base.SheetHelper;
import b.sheet.dialog.names.DefineNameDialog;

import emo.ebeans.EMenuItem;

import java.util.Vector;

/** The 公式 tab: defining a name for the selection, and pasting a name (also F3, also while a cell is edited). */
public class NameActions extends MenuAction {
	public static final int DEFINE = 1, PASTE = 2;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		SheetView view = (SheetView) SheetHelper.activeFrame(mainControl);
		if (view == null)
			return false;
		if (command == PASTE) {
			new PasteNameDialog(mainControl, mainControl.getFrame(), null);
			return true;
		}
		SheetHelper.commitEdit(view);
		Vector selection = new Vector();
		selection.add(view.getSelectedBlock());
		new DefineNameDialog(mainControl.getFrame(), view.getWorkbook(), selection);
		return true;
	}
}
