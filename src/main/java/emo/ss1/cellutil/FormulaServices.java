/*
 * Keeps one formula service per book id, made on the first request and reused after that; the
 * method is synchronized, so two threads asking for a new id get one shared instance.
 */
package emo.ss1.cellutil;

import app.formula.eval.CellFormulaService;
import app.formula.eval.FormulaContext;
import app.sheet.formula.options.RangeRefresher;

import java.util.HashMap;

/** The formula service of each book, by book id. */
public class FormulaServices {
	private static final HashMap services = new HashMap();

	public static synchronized CellFormulaService forBook(int bookId) {
		CellFormulaService s = (CellFormulaService) services.get(Integer.valueOf(bookId));
		if (s == null) {
			s = new CellFormulaService(new FormulaContext(null));
			s.setSettings(new RangeRefresher());
			services.put(Integer.valueOf(bookId), s);
		}
		return s;
	}
}
