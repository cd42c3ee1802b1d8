package emo.system.action;

import app.sheet.data.context.DefaultSheetContext;
import app.sheet.range.FormatPainter;
import app.sheet.view.SheetView;

import b.frame.base.SheetHelper;

import emo.ebeans.EMenuItem;

/** The cell data commands: data validation (数据 tab) and merging cells (开始 tab). */
public class DataActions extends MenuAction {
	public static final int VALIDATION = 1, MERGE = 2;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		SheetView view = (SheetView) SheetHelper.activeFrame(mainControl);
		if (view == null)
			return false;
		SheetHelper.commitEdit(view);
		if (command == VALIDATION)
			new FormatPainter(mainControl.getFrame()).paint(new DefaultSheetContext(null, view.getWorkbook(), true));
		else if (command == MERGE)
			view.getEditor().merge(view);
		return true;
	}
}
