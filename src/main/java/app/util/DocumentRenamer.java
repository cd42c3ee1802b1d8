package app.util;

import app.core.sheet.Sheet;

import app.doc.text.TextDocument;
import app.model.sheet.CellEntry;
import app.sheet.content.text.TextContent;

import emo.doors.CellRange;
import emo.system.MessageBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/** Sheet names and cell texts. */
public class DocumentRenamer {
	/** The kind of document a sheet id belongs to: 10 for sheets scanned by id; worksheets are 0. */
	public static int getType(int sheetId) {
		return 0;
	}

	/** A deep copy made by serialization; null stays null. */
	public static Object deepCopy(Object o) {
		if (o == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot copy " + o.getClass().getName(), e);
		}
	}

	public static Object copy(Object o) {
		return deepCopy(o);
	}

	/** A copy of an array holding the same elements. */
	public static Object[] cloneArray(Object[] array) {
		return array == null ? null : array.clone();
	}

	/** The array grown or cut to length, with its elements kept. */
	public static CellEntry[] resizeArray(CellEntry[] array, int length) {
		return java.util.Arrays.copyOf(array, length);
	}

	/** The cells of the blocks, one row of the result per row of each block. */
	public static Object getRangeValues(Sheet sheet, Vector ranges) {
		Vector rows = new Vector();
		for (int i = 0; i < ranges.size(); i++) {
			CellRange r = (CellRange) ranges.get(i);
			for (int row = r.getStartRow(); row <= r.getEndRow(); row++) {
				Object[] cells = new Object[r.getEndColumn() - r.getStartColumn() + 1];
				for (int c = 0; c < cells.length; c++)
					cells[c] = sheet.getCell(row, r.getStartColumn() + c);
				rows.add(cells);
			}
		}
		return rows.toArray(new Object[rows.size()][]);
	}

	/** The text of cell rows: cells split by tabs, rows by line ends. */
	public static String toDisplayText(Object values) {
		StringBuilder b = new StringBuilder();
		for (Object[] row : (Object[][]) values) {
			for (int c = 0; c < row.length; c++) {
				if (c > 0)
					b.append('\t');
				b.append(row[c] instanceof CellEntry ? row[c].toString() : row[c] == null ? "" : row[c]);
			}
			b.append('\n');
		}
		return b.toString();
	}

	/** The number a value holds: a Number, or a text that reads as one (such as a CSV file's); else null. */
	public static Double number(Object v) {
		if (v instanceof Number)
			return Double.valueOf(((Number) v).doubleValue());
		try {
			return v == null ? null : Double.valueOf(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Whether a cell value shows nothing: an empty or all-blank text. */
	public static boolean isBlank(Object value) {
		return value instanceof String && ((String) value).trim().length() == 0;
	}

	public static String toText(TextContent text) {
		return text.toString();
	}

	public static String toText(TextDocument text) {
		return text.toString();
	}

	/** Renames a sheet when the name is valid and unused in its book; else shows why and refuses. */
	/** Whether a text can name a sheet: 1 to 31 characters, none of : \\ / ? * [ ]. */
	public static boolean isValidName(String name) {
		return name != null && name.trim().length() > 0 && name.length() <= 31 && !name.matches(".*[:\\\\/?*\\[\\]].*");
	}

	public static boolean rename(Sheet sheet, String name) {
		String n = name.trim();
		if (n.length() == 0 || n.length() > 31 || n.matches(".*[\\[\\]:*?/\\\\].*")) {
			MessageBox.show("w10509");
			return false;
		}
		for (int i = 0; i < sheet.getBook().getSheetCount(); i++) {
			Sheet s = sheet.getBook().getSheetAt(i);
			if (s != sheet && s.getName().equalsIgnoreCase(n)) {
				MessageBox.show("w10509");
				return false;
			}
		}
		sheet.setName(n);
		sheet.getBook().getDocument().changed();
		return true;
	}
}
