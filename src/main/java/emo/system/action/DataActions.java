package emo.system.action;

import app.core.sheet.Sheet;
import app.sheet.data.context.DefaultSheetContext;
import app.sheet.range.CellObjectFormatter;
import app.sheet.range.FormatPainter;
import app.sheet.view.SheetView;

import b.frame.base.SheetHelper;
import b.sheet.dialog.filter.AdvancedFilterDialog;
import b.sheet.dialog.links.EditLinksDialog;

import emo.doors.CellRange;

import emo.ebeans.EMenuItem;
import emo.ss1.cellutil.AutoFilter;
import emo.system.MessageBox;

/**
 * The cell data commands: data validation, filters and the links (数据 tab), merging cells and
 * formatting the object of a cell (开始 tab).
 */
public class DataActions extends MenuAction {
	public static final int VALIDATION = 1, MERGE = 2, FILTER = 3, SHOW_ALL = 4, ADVANCED = 5, LINKS = 6, OBJECT_FORMAT = 7;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		SheetView view = (SheetView) SheetHelper.activeFrame(mainControl);
		if (view == null)
			return false;
		SheetHelper.commitEdit(view);
		Sheet sheet = view.getWorkbook().getActiveSheet();
		if (command == VALIDATION)
			new FormatPainter(mainControl.getFrame()).paint(new DefaultSheetContext(null, view.getWorkbook(), true));
		else if (command == MERGE)
			view.getEditor().merge(view);
		else if (command == FILTER) {
			if (!AutoFilter.toggle(sheet, sheet.getActiveRow(), sheet.getActiveColumn()))
				MessageBox.show("w10928");
		} else if (command == SHOW_ALL)
			AutoFilter.showAll(sheet);
		else if (command == LINKS)
			new EditLinksDialog(mainControl.getFrame(), view.getWorkbook());
		else if (command == OBJECT_FORMAT)
			new CellObjectFormatter(mainControl.getFrame(), view.getWorkbook());
		else if (command == ADVANCED) {
			CellRange b = view.getSelectedBlock();
			new AdvancedFilterDialog(mainControl.getFrame(), sheet,
					(CellRange) sheet.getCurrentRegion(b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn()));
		}
		return true;
	}
}
