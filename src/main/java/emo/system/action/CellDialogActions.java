/*
 * Handles two commands on the active sheet view. Format cells opens its dialog with the format of
 * the selected block's top left cell, and cell style opens the style dialog; both dialogs get the
 * footnote owner given at construction.
 */
package emo.system.action;

import b.frame.base.SheetHelper;
import b.model.control.api.FootnoteOwner;
import b.sheet.dialog.CellStyleDialog;
import b.sheet.dialog.FormatCellsDialog;

import app.sheet.view.SheetView;

import emo.ebeans.EMenuItem;

/** Opens the format cells and cell style dialogs; their results go to the edit commands. */
public class CellDialogActions extends MenuAction {
	public static final int FORMAT_CELLS = 1, CELL_STYLE = 2;
	private FootnoteOwner owner;

	public CellDialogActions(FootnoteOwner owner) {
		this.owner = owner;
	}

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		SheetView view = (SheetView) SheetHelper.activeFrame(mainControl);
		// With no active sheet view the command is not handled.
		if (view == null)
			return false;
		if (command == FORMAT_CELLS) {
			int r = view.getSelectedBlock().getStartRow(), c = view.getSelectedBlock().getStartColumn();
			new FormatCellsDialog(mainControl.getFrame(), view.getWorkbook().getActiveSheet().getFormatAt(r, c), owner);
		} else if (command == CELL_STYLE)
			new CellStyleDialog(mainControl.getFrame(), owner);
		return true;
	}
}
