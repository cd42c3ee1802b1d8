package b.a3.chart;

import b.a3.c.o.PrintUtil;
import b.frame.base.SheetHelper;
import b.sheet.core.ChartDataEditor;

import emo.ebeans.EMenuItem;
import emo.system.MainControl;

/**
 * The page layout commands in the print preview: option 6 opens the page setup there; the others
 * lay the previewed pages out again.
 */
public class ChartMenuHandler {
	public static void handle(MainControl mc, int option, int arg, EMenuItem item) {
		if (option == 6) {
			ChartDataEditor editor = new ChartDataEditor(SheetHelper.activeFrame(mc), null);
			editor.load();
			editor.openDialog(mc.getFrame(), false, true);
			SheetHelper.activeFrame(mc).getEditor().applyPageSettings(SheetHelper.activeFrame(mc),
					editor.getProperties());
		}
		PrintUtil.update(mc.getActiveDocument().getWorkbook());
	}
}
