package app.link.edit.select;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.formula.refs.FormulaText;

import base.util.AddressStyle;

import emo.doors.Binder;
import emo.doors.CellRange;
import emo.system.MainControl;

import java.util.Vector;

/** Writes selected blocks as formula text. */
public class SelectionPainter {
	/**
	 * The blocks (CellRange) as references split by commas, such as Sheet1!$A$1:$B$2: with a sheet,
	 * each after its name; absolute ones with $. Row and column are the cell the text is for.
	 */
	public static String toFormulaText(Workbook2 book, Sheet sheet, Vector ranges, int row, int column,
			boolean absolute, AddressStyle style) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ranges.size(); i++) {
			CellRange r = (CellRange) ranges.get(i);
			if (i > 0)
				b.append(',');
			if (sheet != null)
				b.append(sheet.getName().matches("[\\p{L}_][\\p{L}\\p{N}_]*") ? sheet.getName() : "'" + sheet.getName() + "'").append('!');
			b.append(cell(r.getStartRow(), r.getStartColumn(), absolute));
			if (r.getEndRow() != r.getStartRow() || r.getEndColumn() != r.getStartColumn())
				b.append(':').append(cell(r.getEndRow(), r.getEndColumn(), absolute));
		}
		return b.toString();
	}

	public static String toAddress(Workbook2 book, Sheet sheet, Vector ranges, int row, int column,
			boolean absolute, AddressStyle style) {
		return toFormulaText(book, sheet, ranges, row, column, absolute, style);
	}

	private static String cell(int r, int c, boolean absolute) {
		String d = absolute ? "$" : "";
		return d + FormulaText.columnName(c) + d + (r + 1);
	}

	/** Brings the book of this name to the front on the sheet and selects the block there. */
	public static void select(MainControl mc, String bookName, int sheetId, int col, int row, int width, int height) {
		Binder binder = mc.getBinderManager().getBinder(bookName);
		Sheet sheet = binder == null ? null : binder.getWorkbook().getSheet(sheetId);
		if (sheet == null || !mc.getDocumentManager().getDocuments().contains(binder.getDocument()))
			return;
		mc.getViewManager().activate(binder.getDocument(), sheet);
		Vector ranges = new Vector();
		ranges.add(new CellRange(row, col, row + height - 1, col + width - 1));
		if (mc.getActiveView() != null)
			mc.getActiveView().setSelectedRanges(ranges);
	}
}
