/*
 * Dispatches the data commands to the active sheet of the active sheet view, after committing any
 * pending cell edit. Each command id picks one branch, and most branches open a dialog on the main
 * frame. The pivot command picks a wizard step by where the active cell lies.
 */
package emo.system.action;

import app.core.sheet.Sheet;
import app.sheet.data.context.DefaultSheetContext;
import app.sheet.range.CellObjectFormatter;
import app.sheet.range.FormatPainter;
import app.sheet.view.SheetView;
import app.solver.RuleEditor;

import b.frame.base.SheetHelper;

import base.app.control.SpreadsheetControl;
import base.app.data.pivot.report.PivotReport;
import base.app.data.pivot.source.PivotSource;
import base.model.sheet.PivotTable;
import b.sheet.dialog.filter.AdvancedFilterDialog;
import b.sheet.dialog.links.EditLinksDialog;

import emo.doors.CellRange;

import emo.ebeans.EMenuItem;
import emo.ss.dialog.pivot.PivotGuideOneDialog;
import emo.ss.dialog.pivot.PivotGuideThreeDialog;
import emo.ss1.cellutil.AutoFilter;
import emo.system.MessageBox;

/**
 * The cell data commands: data validation, filters, the links, pivot tables and the solver (数据
 * tab), merging cells and formatting the object of a cell (开始 tab).
 */
public class DataActions extends MenuAction {
	public static final int VALIDATION = 1, MERGE = 2, FILTER = 3, SHOW_ALL = 4, ADVANCED = 5, LINKS = 6, OBJECT_FORMAT = 7, PIVOT = 8, SOLVER = 9;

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
			// When toggling the filter at the active cell returns false, message w10928 is shown
			// instead.
			if (!AutoFilter.toggle(sheet, sheet.getActiveRow(), sheet.getActiveColumn()))
				MessageBox.show("w10928");
		} else if (command == SHOW_ALL)
			AutoFilter.showAll(sheet);
		else if (command == LINKS)
			new EditLinksDialog(mainControl.getFrame(), view.getWorkbook());
		else if (command == OBJECT_FORMAT)
			new CellObjectFormatter(mainControl.getFrame(), view.getWorkbook());
		else if (command == PIVOT) {
			// Inside a pivot table its step 3 opens, to lay it out again; else the wizard's step 1.
			SpreadsheetControl context = new SpreadsheetControl(mainControl, view);
			PivotTable[] tables = sheet.getPivotTables();
			// The null check covers a sheet with no pivot tables; the first table whose range
			// holds the active cell is used.
			for (int i = 0; tables != null && i < tables.length; i++)
				if (tables[i].getRange().contains(sheet.getActiveRow(), sheet.getActiveColumn())) {
					PivotSource source = ((PivotReport) tables[i]).getPivotSource();
					// Step 3 gets mode 3 when the pivot source's definition has an external
					// source, else mode 1.
					new PivotGuideThreeDialog(mainControl.getFrame(), source, context,
							source.getDefinition().getExternal() != null ? 3 : 1, null).setVisible(true);
					// Returning here keeps the step 1 wizard below from opening as well.
					return true;
				}
			new PivotGuideOneDialog(mainControl.getFrame(), context, 1, null).setVisible(true);
		} else if (command == SOLVER)
			new RuleEditor(mainControl.getFrame(), sheet).show();
		else if (command == ADVANCED) {
			// The advanced filter gets the region that getCurrentRegion returns for the selected
			// block's corners, not the block itself.
			CellRange b = view.getSelectedBlock();
			new AdvancedFilterDialog(mainControl.getFrame(), sheet,
					(CellRange) sheet.getCurrentRegion(b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn()));
		}
		// Once a view exists, every command id, known or not, reports handled.
		return true;
	}
}
