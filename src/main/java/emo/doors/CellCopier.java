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
		CellEntry cell = src.getCell(r, c);
		if (cell instanceof CellFormula && (flags & OTHER_BOOK) != 0) {
			// Sheets are named by id inside a formula; in another book the text names them again.
			CellFormula f = FormulaParser.parseFormula(FormulaText.toText((CellFormula) cell, src, r, c),
					dst, r2, c2);
			if (f != null) {
				f.setKind(((CellFormula) cell).getKind(), 0);
				dst.setCell(r2, c2, f);
				return;
			}
		}
		dst.setCell(r2, c2, cell == null ? null : (CellEntry) cell.clone());
	}
}
