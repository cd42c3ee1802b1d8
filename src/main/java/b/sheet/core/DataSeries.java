package b.sheet.core;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.view.SheetView;

import b.model.control.api.CellCursor;

import emo.doors.CellRange;

import javax.swing.JTable;

/** The cell cursor of a sheet view; it also counts the printed pages of a sheet. */
public class DataSeries implements CellCursor {
	private SheetView view;

	public DataSeries(SheetView view) {
		this.view = view;
	}

	public void moveTo(long cell) {
		if (cell < 0)
			return;
		JTable t = view.getTable();
		int row = (int) (cell >>> 32), column = (int) cell;
		t.changeSelection(row, column, false, false);
	}

	/** The pages {first, last} of a sheet, by its index, or of its print area when one is given. */
	public int[] getPageRange(int sheetIndex, Object printArea) {
		Workbook2 book = view.getWorkbook();
		Sheet sheet = book.getSheetAt(sheetIndex);
		sheet.setPrepared(true);
		CellRange area = printArea instanceof CellRange ? (CellRange) printArea
				: new CellRange(0, 0, Sheet.MAX_ROWS - 1, Sheet.MAX_COLUMNS - 1);
		int pages = pages(sheet.getRowMarks(), area.getStartRow(), area.getEndRow())
				* pages(sheet.getColumnMarks(), area.getStartColumn(), area.getEndColumn());
		return new int[] { 1, pages };
	}

	private static int pages(java.util.Vector marks, int first, int last) {
		int n = 1;
		for (Object m : marks)
			if (((Integer) m).intValue() > first && ((Integer) m).intValue() <= last)
				n++;
		return n;
	}
}
