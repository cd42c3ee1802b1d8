/*
 * Routes edit menu commands, which arrive as numeric ids in perform, to the editor of the active
 * sheet frame. Each helper looks up the active frame through SheetHelper.activeFrame on every call
 * and passes it to the matching editor method. Before dispatching, perform rejects commands on a
 * frame that cannot be edited or on a protected sheet, and marks the sheet modified for some
 * commands. handleResult applies values returned from dialogs and records format and style results
 * on the sheet's recorder. initState refreshes pane 1 for the visible range before the base class
 * sets up state.
 */
package app.sheet.menu;

import b.calc.state.RecalcState;
import b.frame.base.SheetFrame;
import b.frame.base.SheetHelper;
import b.model.control.api.FootnoteOwner;
import b.sheet.core.ExtendedSheet;
import b.sheet.core.SheetCommands;
import b.sheet.dialog.find.FindReplaceDialog;
import b.sheet.ops.insert.CellInsertHelper;
import b.sheet.ops.protect.ProtectionChecker;
import app.ui.core.view.ViewRefresher;
import b.tools.dialog.DialogLauncher;

import emo.ebeans.EMenuItem;
import emo.system.MainControl;
import emo.system.link.support.LinkHandler;

/**
 * Dispatches edit menu commands to the editor of the active sheet frame.
 */
public class EditActions extends emo.system.action.MenuAction implements FootnoteOwner {

	/**
	 * amount is at least 1 when called from perform, which turns a count of zero or less into 1.
	 */
	private void increaseIndent(int amount) {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().increaseIndent(frame, amount);
	}

	private void decreaseIndent(int amount) {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().decreaseIndent(frame, amount);
	}

	/**
	 * After the editor deletes, any highlight on the calculation panel is cleared; both the calc
	 * state and its panel may be null, so each is checked first.
	 */
	public void deleteSelection() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().deleteSelection(frame);
		RecalcState recalc = (RecalcState) mainControl.getCalcState();
		if (recalc != null && recalc.getPanel() != null) {
			recalc.getPanel().setHighlight(null);
		}
	}

	public void paste() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().paste(frame);
		SheetCommands.refreshAfterPaste(frame);
	}

	/**
	 * The clipboard state is updated before the enabled check on action 22; if that action is
	 * disabled nothing is pasted. Otherwise the editor's pasteClip is called with -1.
	 */
	public void cut() {
		mainControl.getClipboard().upStateBeforePaste();
		if (!mainControl.getActions().isEnabled(22))
			return;
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().pasteClip(frame, -1);
	}

	public void copy() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().copy(frame);
	}

	public void pasteClipAt(int index) {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().pasteClip(frame, index);
	}

	/**
	 * Clips are pasted from the last index down to 0, so 3 clips paste indexes 2, 1, 0. The view
	 * is refreshed only when there was more than one clip; with 0 clips nothing happens. frame is
	 * used only for that refresh.
	 */
	public void pasteAllClips(SheetFrame frame) {
		int clipAmount = mainControl.getClipboard().getClipAmount();
		for (int i = clipAmount - 1; i >= 0; i--) {
			pasteClipAt(i);
		}
		if (clipAmount > 1) {
			frame.refreshView();
		}
	}

	public void insertCells() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().insertCells(frame, frame.getContent());
	}

	public void deleteCells() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().deleteCells(frame);
	}

	/**
	 * Pane 1 is refreshed over the first to last visible range before the base class initializes;
	 * this is skipped when there are no panes or no pane 1.
	 */
	@Override
	protected void initState() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		if (frame.getPanes() != null && frame.getPanes().hasPane(1)) {
			ViewRefresher refresher = (ViewRefresher) frame.getPanes().getPane(1);
			refresher.refresh(frame.getFirstVisible(), frame.getLastVisible());
		}
		super.initState();
	}

	/**
	 * Only one find dialog is used: an existing instance gets focus, otherwise a new one is built
	 * with this action as its owner.
	 */
	public void showFindDialog() {
		FindReplaceDialog dialog = FindReplaceDialog.getInstance();
		if (dialog == null) {
			new FindReplaceDialog(mainControl.getMainWindow(), false, this);
		} else {
			dialog.requestFocus();
		}
	}

	/**
	 * When exactly one object is selected, it is an equation and the equation editor is active,
	 * the equation is deleted and the editor is not called. In edit mode 4 the object being edited
	 * also has its content cleared.
	 */
	public void clearSelection() {
		if (mainControl.getSelection().selectSize == 1 && mainControl.getSelection().selectEquation != -1) {
			if (mainControl.getEquationEditor().isActive()) {
				mainControl.getEquationEditor().deleteEquation();
				return;
			}
		}
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().clearSelection(frame);
		if (frame.getContent().getView().getEditObject() != null && frame.getContent().getView().getEditMode() == 4) {
			frame.getContent().getView().getEditObject().getDataByPointer().clearContent();
		}
	}

	public void fillDown() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().fillDown(frame);
	}

	public void fillRight() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().fillRight(frame);
	}

	/**
	 * Same equation check as clearSelection, but the equation is removed through DialogLauncher.
	 */
	public void removeCells() {
		if (mainControl.getSelection().selectSize == 1 && mainControl.getSelection().selectEquation != -1) {
			if (mainControl.getEquationEditor().isActive()) {
				DialogLauncher.removeEquation(mainControl);
				return;
			}
		}
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		frame.getEditor().removeCells(frame);
	}

	public void alignLeft() {
		applyAlignment(mainControl, 0);
	}

	public void alignCenter() {
		applyAlignment(mainControl, 1);
	}

	public void alignRight() {
		applyAlignment(mainControl, 2);
	}

	/**
	 * Static so it can be used with any MainControl; the instance methods pass 0, 1 and 2 for
	 * left, center and right.
	 */
	public static void applyAlignment(MainControl control, int alignment) {
		SheetFrame frame = SheetHelper.activeFrame(control);
		frame.getEditor().align(frame, alignment);
	}

	/**
	 * Always returns null. Group 43 key 0 applies a format result and group 52 key 0 a style
	 * result, each recorded on the sheet's recorder under its group id; group 58 forwards keys 41,
	 * 42 and 43 to LinkHandler unchanged. Other groups and keys do nothing.
	 */
	@Override
	public Object handleResult(Object value, int group, int key) {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);

		if (group == 43) {
			if (key == 0) {
				frame.getEditor().applyFormatResult(frame, frame.getContent(), value);
				((ExtendedSheet) frame).getRecorder().record(43, value);
			}
		} else if (group == 58) {
			if (key == 42)
				LinkHandler.update(mainControl, value, 42);
			else if (key == 41)
				LinkHandler.update(mainControl, value, 41);
			else if (key == 43)
				LinkHandler.update(mainControl, value, 43);
		} else if (group == 52) {
			if (key == 0) {
				frame.getEditor().applyStyleResult(frame, value);
				((ExtendedSheet) frame).getRecorder().record(52, value);
			}
		}
		return null;
	}

	@Override
	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		// A non-editable frame only lets command 21 through, and only if it allows that.
		if (!frame.isEditable()) {
			if (!frame.allowsPasteOnly())
				return true;
			if (command != 21)
				return true;
		}
		// On a protected sheet that cannot be edited, commands 37, 25 and 26 return true, so they
		// count as handled without any change.
		boolean isProtected = (frame instanceof ExtendedSheet && ((ExtendedSheet) frame).isProtected());
		if (isProtected) {
			if (!ProtectionChecker.canEdit((ExtendedSheet) frame)) {
				if (command == 37 || command == 25 || command == 26) {
					return true;
				}
			}

		}
		// Commands 37, 39 and 20 mark the sheet modified before they run.
		if (frame != null && (frame instanceof ExtendedSheet)
				&& (command == 37 || command == 39 || command == 20)) {
			((ExtendedSheet) frame).setModified(true);
		}
		// Each known command returns true; unknown ids return false.
		switch (command) {
		case 18:
			// A count of 0 or less indents by 1, so count 0 gives 1 and count 3 gives 3.
			increaseIndent(count > 0 ? count : 1);
			return true;
		case 19:
			decreaseIndent(count > 0 ? count : 1);
			return true;
		case 20:
			deleteSelection();
			return true;
		case 21:
			// Option 3 opens paste special; any other option does a normal paste followed by the
			// post-paste refresh.
			if (option != 3) {
				paste();
			} else {
				if (frame != null && frame.getEditor() != null) {
					frame.getEditor().pasteSpecial(frame);
				}
			}
			return true;
		case 22:
			cut();
			return true;
		case 23:
			copy();
			return true;
		case 25:
			insertCells();
			return true;
		case 26:
			deleteCells();
			return true;
		case 27:
			// Returns true even when the active document does not allow searching and no dialog is
			// shown.
			if (mainControl.getApplication().getActiveDocument().canSearch(mainControl)) {
				showFindDialog();
			}
			return true;
		case 37:
			fillDown();
			return true;
		case 38:
			clearSelection();
			return true;
		case 39:
			fillRight();
			return true;
		case 40:
			removeCells();
			return true;
		case 51:
			alignLeft();
			return true;
		case 52:
			alignCenter();
			return true;
		case 53:
			// Options 1 to 4 insert through CellInsertHelper with mode 5 or 6 and flag 1 or 0; any
			// other option aligns right.
			if (option == 1) {
				CellInsertHelper.insert(frame, 5, 1, 1, "");
			} else if (option == 2) {
				CellInsertHelper.insert(frame, 5, 0, 1, "");
			} else if (option == 3) {
				CellInsertHelper.insert(frame, 6, 1, 1, "");
			} else if (option == 4) {
				CellInsertHelper.insert(frame, 6, 0, 1, "");
			} else {
				alignRight();
			}
			return true;
		// 338 pastes every clip, 339 pastes the clip whose index is option, and 340 clears the
		// clipboard; 338 and 340 then return focus to the frame.
		case 338:
			pasteAllClips(frame);
			frame.requestFocus();
			return true;
		case 339:
			pasteClipAt(option);
			return true;
		case 340:
			mainControl.getClipboard().clear(mainControl);
			frame.refreshView();
			frame.requestFocus();
			return true;
		default:
			return false;
		}
	}
}
