package b.sheet.core;

import b.frame.base.SheetFrame;

/** Steps shared by sheet commands. */
public class SheetCommands {
	/** Shows the pasted cells and the state of the paste commands. */
	public static void refreshAfterPaste(SheetFrame frame) {
		frame.refreshView();
	}
}
