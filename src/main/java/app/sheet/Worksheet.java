package app.sheet;

import app.core.book.SheetEntry;
import app.core.sheet.Sheet;
import app.sheet.formula.core.FormulaParser;

import core.sheet.model.CellFormula;

import emo.doors.CellRange;
import emo.interfaces.ss.ma.MWorksheet;

import java.util.Vector;

/** A worksheet of the automation API over the model's sheet. */
public class Worksheet implements MWorksheet {
	public final Sheet sheet;

	public Worksheet(Sheet sheet) {
		this.sheet = sheet;
	}

	/** The sheet's own defined names, each with the block it refers to (none when it is not one block). */
	public NameHandle[] getNames() {
		SheetEntry[] names = sheet.getNames();
		NameHandle[] handles = new NameHandle[names == null ? 0 : names.length];
		for (int i = 0; i < handles.length; i++) {
			CellFormula f = FormulaParser.parseFormula(names[i].getRefersTo(), sheet, 0, 0);
			Vector areas = new Vector();
			if (f != null && f.getExpression().op == FormulaParser.REF) {
				int[] v = (int[]) f.getExpression().value;
				areas.add(new CellRange(v[1], v[2], v[3], v[4]));
			}
			handles[i] = new DefinedName(sheet, names[i], new SpanRange(this, areas));
		}
		return handles;
	}
}
