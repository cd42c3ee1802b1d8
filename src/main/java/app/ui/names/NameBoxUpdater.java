package app.ui.names;

import app.sheet.view.SheetView;

/** Shows the name box and formula bar of a view again. */
public class NameBoxUpdater {
	public static void refresh(SheetView workspace) {
		if (workspace.formulaBar != null)
			workspace.formulaBar.refresh();
	}
}
