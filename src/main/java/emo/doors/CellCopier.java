package emo.doors;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.refs.FormulaText;

import core.sheet.model.CellFormula;

/** Copies a cell, or with a row or column of -1 the properties of a whole column or row. */
public class CellCopier {
	/** Flag 0x4000000: the sheets are in different books. */
	public static final int OTHER_BOOK = 0x4000000;

	public static void copyCell(Sheet src, int r, int c, Sheet dst, int r2, int c2, int flags) {
		if (r < 0 || c < 0) {
			dst.setLineProperties(r2, c2, src.getLineProperties(r, c));
			return;
		}
		dst.setCell(r2, c2, copy(src.getCell(r, c), src, r, c, dst, r2, c2, (flags & OTHER_BOOK) != 0));
	}

	/**
	 * A copy of the cell of src at r, c for dst at r2, c2. Sheets are named by id inside a
	 * formula, so a formula going to another book is read again there from its text, keeping its
	 * kind, format and style.
	 */
	public static CellEntry copy(CellEntry cell, Sheet src, int r, int c, Sheet dst, int r2, int c2, boolean otherBook) {
		if (cell instanceof CellFormula && otherBook) {
			CellFormula f = FormulaParser.parseFormula(FormulaText.toText((CellFormula) cell, src, r, c), dst, r2, c2);
			if (f != null) {
				f.setKind(((CellFormula) cell).getKind(), 0);
				return f.withFormat(cell.getFormat()).withColorIndex(cell.getColorIndex());
			}
		}
		return cell == null ? null : (CellEntry) cell.clone();
	}
}
