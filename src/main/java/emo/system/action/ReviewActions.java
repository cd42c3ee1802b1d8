/*
 * Acts on the active workbook and does nothing without one. The highlight command opens its
 * dialog; any other command id goes to processItems, with true only for ACCEPT_ALL.
 */
package emo.system.action;

import app.model.sheet.Workbook2;
import app.sheet.SheetApi;

import b.sheet.dialog.review.HighlightChangesDialog;

import emo.ebeans.EMenuItem;

/** The 审阅 tab: the track-changes settings, and accepting or rejecting every revision. */
public class ReviewActions extends MenuAction {
	public static final int HIGHLIGHT = 1, ACCEPT_ALL = 2, REJECT_ALL = 3;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		Workbook2 book = mainControl.getActiveBook();
		if (book == null)
			return false;
		if (command == HIGHLIGHT)
			new HighlightChangesDialog(mainControl.getFrame(), book);
		else
			new SheetApi(book).processItems(command == ACCEPT_ALL);
		return true;
	}
}
