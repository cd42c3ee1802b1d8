package app.sheet.range;

import app.core.book.SheetEntry;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/** The defined names of a book: its own (book scope) and those of each sheet. */
public class SheetLabelHelper {
	private Workbook2 book;

	private SheetLabelHelper(Workbook2 book) {
		this.book = book;
	}

	/** The names of the book; there is always one. */
	public static SheetLabelHelper getInstance(Workbook2 book, boolean create) {
		return new SheetLabelHelper(book);
	}

	public static SheetLabelHelper getInstance(Workbook2 book) {
		return getInstance(book, true);
	}

	public static SheetLabelHelper of(Workbook2 book) {
		return getInstance(book, true);
	}

	public static SheetLabelHelper forBook(Workbook2 book) {
		return getInstance(book, true);
	}

	/** Puts in the book-scope names. */
	public void setEntries(Vector entries) {
		book.getLinkEntries().clear();
		if (entries != null)
			book.getLinkEntries().addAll(entries);
	}

	/** Every name of the book: the book's, then each sheet's. */
	public Vector getNames() {
		Vector all = new Vector(book.getLinkEntries());
		for (int i = 0; i < book.getSheetCount(); i++) {
			SheetEntry[] local = book.getSheetAt(i).getNames();
			for (int j = 0; local != null && j < local.length; j++)
				all.add(local[j]);
		}
		return all;
	}

	/**
	 * The names seen from the active sheet, sorted: its own, then the book's that none of its own
	 * hides. With all, the other sheets' names too.
	 */
	public Vector listNames(boolean all) {
		Sheet active = book.getActiveSheet();
		Vector list = new Vector();
		for (Object o : getNames()) {
			SheetEntry e = (SheetEntry) o;
			boolean seen = e.isLocal() ? e.getSheetId() == active.getId() : resolve(active, e.getName()) == e;
			if (all || seen)
				list.add(e);
		}
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b) {
				return ((SheetEntry) a).getName().compareToIgnoreCase(((SheetEntry) b).getName());
			}
		});
		return list;
	}

	/** The sorted names seen from the active sheet, as texts. */
	public static Vector collectNames(Workbook2 book) {
		Vector names = new Vector();
		for (Object o : of(book).listNames(false))
			names.add(((SheetEntry) o).getName());
		return names;
	}

	/** The name as a formula on the sheet sees it: the sheet's own first, then the book's; else null. */
	public static SheetEntry resolve(Sheet sheet, String name) {
		SheetEntry[] local = sheet.getNames();
		for (int i = 0; local != null && i < local.length; i++)
			if (local[i].getName().equalsIgnoreCase(name))
				return local[i];
		for (Object o : sheet.getBook().getLinkEntries())
			if (((SheetEntry) o).getName().equalsIgnoreCase(name))
				return (SheetEntry) o;
		return null;
	}

	/** The name seen from the sheet that refers to exactly this block of it, or null. */
	public String findName(Sheet sheet, int c1, int r1, int c2, int r2) {
		Vector block = new Vector();
		block.add(new emo.doors.CellRange(r1, c1, r2, c2));
		String reference = "=" + app.link.edit.select.SelectionPainter.toFormulaText(book, sheet, block, 0, 0, true, null);
		for (Object o : getNames()) {
			SheetEntry e = (SheetEntry) o;
			if ((!e.isLocal() || e.getSheetId() == sheet.getId()) && reference.equalsIgnoreCase(e.getRefersTo()))
				return e.getName();
		}
		return null;
	}
}
