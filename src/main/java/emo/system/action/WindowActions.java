/*
 * Carries out the window commands through the window manager, starting from its active workbook
 * window, which may be null. Commands that need that window, or other windows, return false when
 * they are missing. The other commands open dialogs or change the layout.
 */
package emo.system.action;

import app.ui.window.ActivateDialog;
import app.ui.window.ArrangeWindowsDialog;
import app.ui.window.CompareDialog;
import app.ui.window.UnhideDialog;

import emo.ebeans.EMenuItem;
import emo.system.DocumentWindow;
import emo.system.WindowManager;

import java.util.Vector;

/** The View tab's window commands. */
public class WindowActions extends MenuAction {
	public static final int NEW_WINDOW = 1, ACTIVATE = 2, ARRANGE = 3, COMPARE = 4, HIDE = 5,
			UNHIDE = 6, PREVIEW = 7, CLIPBOARD = 8;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		WindowManager wm = mainControl.getWindowManager();
		DocumentWindow active = wm.getActiveWindow();
		switch (command) {
		case CLIPBOARD:
			mainControl.getClipboardPane().setVisible(!mainControl.getClipboardPane().isVisible());
			// validate lays the frame out again, so the shown or hidden pane takes or frees its
			// space.
			mainControl.getFrame().validate();
			return true;
		case PREVIEW:
			// The print preview shows the sheet with its page breaks; the command switches it.
			mainControl.getViewState().viewMode = mainControl.getViewState().viewMode == -1 ? 0 : -1;
			mainControl.refreshViews();
			return true;
		case NEW_WINDOW:
			if (active == null)
				return false;
			wm.open(active.getDocument());
			return true;
		case ACTIVATE: {
			Vector v = wm.visibleWindows(false);
			DocumentWindow[] items = (DocumentWindow[]) v.toArray(new DocumentWindow[v.size()]);
			new ActivateDialog(mainControl.getFrame(), items, v.indexOf(active));
			return true;
		}
		case ARRANGE:
			new ArrangeWindowsDialog(mainControl, mainControl.getFrame(), true);
			return true;
		case COMPARE: {
			Vector others = wm.visibleWindows(false);
			others.remove(active);
			if (active == null || others.isEmpty())
				return false;
			// The dialog lists only the other shown windows, so index i refers into others, not
			// into all windows.
			int i = new CompareDialog(mainControl.getFrame(), titles(others)).getSelectedIndex();
			if (i < 0)
				return false;
			Vector pair = new Vector();
			pair.add(active);
			pair.add(others.get(i));
			// Mode 2 gives two columns and one row, so the pair sits side by side over the whole
			// desktop.
			wm.layout(pair, 2);
			return true;
		}
		case HIDE:
			if (active == null)
				return false;
			wm.hide(active);
			return true;
		case UNHIDE: {
			Vector hidden = wm.hiddenWindows();
			if (hidden.isEmpty())
				return false;
			int[] chosen = new UnhideDialog(mainControl.getFrame(), titles(hidden))
					.getSelectedIndices();
			// A null selection leaves every window hidden and reports false.
			if (chosen == null)
				return false;
			for (int i : chosen) {
				DocumentWindow w = (DocumentWindow) hidden.get(i);
				w.setVisible(true);
				w.setActive(true);
			}
			return true;
		}
		}
		return false;
	}

	private static String[] titles(Vector windows) {
		String[] t = new String[windows.size()];
		for (int i = 0; i < t.length; i++)
			t[i] = ((DocumentWindow) windows.get(i)).getTitle();
		return t;
	}
}
