/*
 * Inserts into the active sheet of the active sheet view, after committing a pending cell edit.
 * The rectangle is placed near the active cell and selected. The chart copies the block's cells
 * into arrays and shows them in a new internal window. The table command flips the table state and
 * records it as an undoable step.
 */
package emo.system.action;

import app.command.CommandRunner;
import app.chart.axis.ChartView3D;
import app.core.sheet.Sheet;
import app.sheet.action.ToggleStateAction;
import app.sheet.drawing.model.RectangleShape;
import app.sheet.table.SheetModel;
import app.sheet.view.SheetView;

import b.frame.base.SheetHelper;

import emo.chart.control.ChartModel;
import emo.doors.Book;
import emo.doors.CellRange;
import emo.ebeans.EMenuItem;

import java.awt.Rectangle;

import javax.swing.JInternalFrame;

/**
 * The 插入 tab: a rectangle shape on a layer of its own, a 3-D column chart of the selected block
 * (its first row the categories, its first column the series), and the 表格 toggle marking the
 * selection as a table.
 */
public class InsertActions extends MenuAction {
	public static final int RECTANGLE = 1, TABLE = 2, CHART = 3;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		SheetView view = (SheetView) SheetHelper.activeFrame(mainControl);
		if (view == null)
			return false;
		SheetHelper.commitEdit(view);
		Sheet sheet = view.getWorkbook().getActiveSheet();
		if (command == RECTANGLE) {
			Rectangle cell = view.getTable().getCellRect(sheet.getActiveRow(), sheet.getActiveColumn(), true);
			// The shape is 120 by 60 pixels, its corner 10 pixels right of and below the active
			// cell's rectangle.
			RectangleShape shape = new RectangleShape(new Rectangle(cell.x + 10, cell.y + 10, 120, 60));
			sheet.addLayer(shape);
			view.selectShape(shape);
		} else if (command == CHART) {
			CellRange b = view.getSelectedBlock();
			// A single selected cell is widened to its current region, so the chart gets more than
			// one cell of data.
			if (b.getStartRow() == b.getEndRow() && b.getStartColumn() == b.getEndColumn()) {
				emo.doors.Area a = sheet.getCurrentRegion(b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn());
				b = new CellRange(a.getStartRow(), a.getStartColumn(), a.getEndRow(), a.getEndColumn());
			}
			// Categories count the block's columns after the first, and series its rows after the
			// first, each at least 1. Rows 0-3 and columns 0-2 give 2 categories and 3 series. A
			// one-column block still gets one category, read from the column to its right.
			String[] categories = new String[Math.max(1, b.getEndColumn() - b.getStartColumn())];
			String[] series = new String[Math.max(1, b.getEndRow() - b.getStartRow())];
			double[][] values = new double[series.length][categories.length];
			for (int c = 0; c < categories.length; c++)
				categories[c] = sheet.getCellText(b.getStartRow(), b.getStartColumn() + 1 + c);
			for (int s = 0; s < series.length; s++) {
				series[s] = sheet.getCellText(b.getStartRow() + 1 + s, b.getStartColumn());
				for (int c = 0; c < categories.length; c++) {
					Object v = sheet.getCellValue(b.getStartRow() + 1 + s, b.getStartColumn() + 1 + c);
					// A cell whose value is not a Number, such as text or an empty cell, counts as
					// 0.
					values[s][c] = v instanceof Number ? ((Number) v).doubleValue() : 0;
				}
			}
			ChartView3D chart = new ChartView3D(new ChartModel(new Book(view.getWorkbook().getDocument()), categories, series, values));
			JInternalFrame w = new JInternalFrame("三维柱形图", true, true, true, true);
			w.add(chart.getComponent());
			w.setSize(560, 400);
			mainControl.addWindow(w);
		} else if (command == TABLE) {
			SheetModel model = new SheetModel(sheet, view);
			// The new state is the opposite of the current one: 0 when the areas already form a
			// table, else 1.
			int state = model.isTable(model.getAreas()) ? 0 : 1;
			ToggleStateAction edit = new ToggleStateAction(model, state);
			view.getStateView().setState(state);
			CommandRunner.record(edit, view.getWorkbook(), "表格");
		}
		return true;
	}
}
