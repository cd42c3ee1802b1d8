package base.app.control;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.view.SheetView;

import emo.doors.CellRange;
import emo.system.MainControl;

import java.util.Vector;

/** The active grid as the pivot wizard works on it: its book, sheet, cell and selection. */
public class SpreadsheetControl {
	private MainControl control;
	private SheetView view;

	public SpreadsheetControl(MainControl control, SheetView view) {
		this.control = control;
		this.view = view;
	}

	public MainControl getMainControl() {
		return control;
	}

	public Workbook2 getWorkbook() {
		return view.getWorkbook();
	}

	public Sheet getActiveSheet() {
		return getWorkbook().getActiveSheet();
	}

	/** The selected blocks (CellRange). */
	public Vector getSelections() {
		Vector v = new Vector();
		v.add(view.getSelectedBlock());
		return v;
	}

	public int getActiveRow() {
		return getActiveSheet().getActiveRow();
	}

	public int getActiveColumn() {
		return getActiveSheet().getActiveColumn();
	}

	public void select(CellRange range) {
		Vector v = new Vector();
		v.add(range);
		view.setSelectedRanges(v);
	}

	/** Inserts a new sheet before the given one and makes it the active sheet. */
	public void insertSheet(Sheet before) {
		Workbook2 book = getWorkbook();
		Sheet sheet = book.addSheet(book.getSheetIndex(before), null);
		book.setActiveSheet(book.getSheetIndex(sheet));
		view.refresh();
	}

	public void activateSheet(int index) {
		getWorkbook().setActiveSheet(index);
		view.refresh();
	}
}
