package emo.system.action;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.sheet.action.ToggleStateAction;
import app.sheet.drawing.model.RectangleShape;
import app.sheet.table.SheetModel;
import app.sheet.view.SheetView;

import b.frame.base.SheetHelper;

import emo.ebeans.EMenuItem;

import java.awt.Rectangle;

/** The 插入 tab: a rectangle shape on a layer of its own, and the 表格 toggle marking the selection as a table. */
public class InsertActions extends MenuAction {
	public static final int RECTANGLE = 1, TABLE = 2;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		SheetView view = (SheetView) SheetHelper.activeFrame(mainControl);
		if (view == null)
			return false;
		SheetHelper.commitEdit(view);
		Sheet sheet = view.getWorkbook().getActiveSheet();
		if (command == RECTANGLE) {
			Rectangle cell = view.getTable().getCellRect(sheet.getActiveRow(), sheet.getActiveColumn(), true);
			RectangleShape shape = new RectangleShape(new Rectangle(cell.x + 10, cell.y + 10, 120, 60));
			sheet.addLayer(shape);
			view.selectShape(shape);
		} else if (command == TABLE) {
			SheetModel model = new SheetModel(sheet, view);
			int state = model.isTable(model.getAreas()) ? 0 : 1;
			ToggleStateAction edit = new ToggleStateAction(model, state);
			view.getStateView().setState(state);
			CommandRunner.record(edit, view.getWorkbook(), "表格");
		}
		return true;
	}
}
