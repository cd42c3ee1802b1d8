/*
 * Turns a parsed formula tree back into formula text as seen from a given cell. toText picks the
 * sheet and starts append, which walks the nodes recursively. Reference nodes go through reference
 * and cell, which add relative offsets to the given row and column. columnName and quoteString
 * serve both the walk and rangeText, which prints a block's own absolute bounds with no '$'.
 */
package app.sheet.formula.refs;

import app.core.sheet.Sheet;
import app.env.locale.Separators;
import app.formula.eval.FormulaEngine;
import app.model.book.Formula;
import app.refs.RangeRef;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.core.FormulaParser.Node;

import core.sheet.model.CellFormula;

import emo.doors.errors.ErrorTexts;

/** The text of formulas and references, as at a given cell. */
public class FormulaText {
	/**
	 * The text of a formula (without "=") as written at row, column of the sheet; a book as the
	 * context stands for its active sheet.
	 */
	public static String toText(Formula formula, Object sheet, int row, int column) {
		StringBuilder b = new StringBuilder();
		Sheet s = sheet instanceof app.model.sheet.Workbook2 ? ((app.model.sheet.Workbook2) sheet).getActiveSheet() : (Sheet) sheet;
		append(b, ((CellFormula) formula).getExpression(), s, row, column);
		return b.toString();
	}

	public static String columnName(int column) {
		String s = "";
		// Bijective base 26, taken after shifting to 1-based: column 27 becomes 28, giving 'B',
		// then 27/26 = 1, giving 'A', so "AB".
		for (column++; column > 0; column = (column - 1) / 26)
			s = (char) ('A' + (column - 1) % 26) + s;
		return s;
	}

	/** The text of a reference's block, such as A1:C9; a one-cell block is one cell. */
	public static String rangeText(RangeRef ref, Sheet sheet, int row, int column) {
		String first = columnName(ref.firstColumn) + (ref.firstRow + 1);
		if (ref.firstRow == ref.lastRow && ref.firstColumn == ref.lastColumn)
			return first;
		return first + ":" + columnName(ref.lastColumn) + (ref.lastRow + 1);
	}

	public static String quoteString(String s) {
		// Inner quotes are doubled: a"b becomes "a""b".
		return '"' + s.replace("\"", "\"\"") + '"';
	}

	private static void append(StringBuilder b, Node n, Sheet sheet, int row, int column) {
		switch (n.op) {
		case FormulaParser.NUMBER:
		case FormulaParser.BOOLEAN:
			b.append(FormulaEngine.formatValue(n.value));
			break;
		case FormulaParser.TEXT:
			b.append(quoteString((String) n.value));
			break;
		case FormulaParser.ERROR:
			b.append(ErrorTexts.get(((Short) n.value).intValue()));
			break;
		case FormulaParser.ARRAY: {
			Object[][] data = (Object[][]) n.value;
			b.append('{');
			for (int i = 0; i < data.length; i++) {
				for (int j = 0; j < data[i].length; j++) {
					Object v = data[i][j];
					b.append(v instanceof String ? quoteString((String) v) : FormulaEngine.formatValue(v));
					if (j + 1 < data[i].length)
						b.append(Separators.columnSeparator());
				}
				if (i + 1 < data.length)
					b.append(Separators.rowSeparator());
			}
			b.append('}');
			break;
		}
		case FormulaParser.REF:
			reference(b, (int[]) n.value, sheet, row, column);
			break;
		case FormulaParser.NAME:
			b.append(n.value);
			break;
		case FormulaParser.NEGATE:
			b.append('-');
			append(b, n.kids[0], sheet, row, column);
			break;
		case FormulaParser.PERCENT:
			append(b, n.kids[0], sheet, row, column);
			b.append('%');
			break;
		case FormulaParser.PAREN:
			b.append('(');
			append(b, n.kids[0], sheet, row, column);
			b.append(')');
			break;
		case FormulaParser.BINARY:
			append(b, n.kids[0], sheet, row, column);
			b.append(n.value);
			append(b, n.kids[1], sheet, row, column);
			break;
		case FormulaParser.FUNCTION: {
			int id = ((Short) n.value).intValue();
			// Ids from 1000 index FUNCTIONS at id - 1000; a lower id prints #NAME? in its place.
			b.append(id >= 1000 ? FormulaParser.FUNCTIONS[id - 1000] : "#NAME?").append('(');
			for (int i = 0; i < n.kids.length; i++) {
				if (i > 0)
					b.append(',');
				append(b, n.kids[i], sheet, row, column);
			}
			b.append(')');
			break;
		}
		}
	}

	private static void reference(StringBuilder b, int[] ref, Sheet sheet, int row, int column) {
		// Index -1 means the formula's own sheet, so no prefix; a sheet the book no longer has
		// prints #REF. A name that is not a letter or underscore followed by letters, digits or
		// underscores is put in single quotes.
		if (ref[0] != -1) {
			Sheet target = sheet.getBook().getSheet(ref[0]);
			String name = target == null ? "#REF" : target.getName();
			b.append(name.matches("[\\p{L}_][\\p{L}\\p{N}_]*") ? name : "'" + name + "'").append('!');
		}
		int flags = ref[5];
		// The low two flag bits belong to the first corner and the next two to the second; with
		// the CELL flag set only the first corner prints.
		cell(b, ref[1], ref[2], flags & 3, row, column);
		if ((flags & FormulaParser.CELL) == 0) {
			b.append(':');
			cell(b, ref[3], ref[4], flags >> 2 & 3, row, column);
		}
	}

	private static void cell(StringBuilder b, int r, int c, int abs, int row, int column) {
		// Bit 1 marks an absolute row and bit 2 an absolute column; a relative part is an offset:
		// r = -1 at row 5 gives rr = 4, printed as row 5.
		int rr = (abs & 1) != 0 ? r : r + row, cc = (abs & 2) != 0 ? c : c + column;
		// A relative offset that lands outside the grid prints #REF! in place of the cell.
		if (rr < 0 || cc < 0 || rr >= Sheet.MAX_ROWS || cc >= Sheet.MAX_COLUMNS) {
			b.append("#REF!");
			return;
		}
		b.append((abs & 2) != 0 ? "$" : "").append(columnName(cc)).append((abs & 1) != 0 ? "$" : "")
				.append(rr + 1);
	}
}
