package app.sheet.formula.refs;

import app.model.book.Formula;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.core.FormulaParser.Node;

import core.sheet.model.CellFormula;

/** Comparing and moving formulas held apart from cells, such as validation bounds. */
public class ReferenceUtil {
	/** Whether two formulas, each at its own cell, refer to the same cells. */
	public static boolean sameReference(Object context, Formula f1, int r1, int c1, Formula f2, int r2, int c2) {
		return FormulaText.toText(f1, context, r1, c1).equals(FormulaText.toText(f2, context, r2, c2));
	}

	/**
	 * The formula for a cell dRow rows and dCol columns further on, referring to the same cells:
	 * its relative references go back by the same amount.
	 */
	public static Formula offset(Formula formula, int dRow, int dCol) {
		CellFormula f = (CellFormula) formula;
		return f.withExpression(offset(f.getExpression(), dRow, dCol));
	}

	private static Node offset(Node n, int dRow, int dCol) {
		if (n.op == FormulaParser.REF) {
			int[] v = ((int[]) n.value).clone();
			int flags = v[5];
			if ((flags & FormulaParser.ABS_ROW1) == 0)
				v[1] -= dRow;
			if ((flags & FormulaParser.ABS_COL1) == 0)
				v[2] -= dCol;
			if ((flags & FormulaParser.ABS_ROW2) == 0)
				v[3] -= dRow;
			if ((flags & FormulaParser.ABS_COL2) == 0)
				v[4] -= dCol;
			return new Node(n.op, v);
		}
		if (n.kids.length == 0)
			return n;
		Node[] kids = new Node[n.kids.length];
		for (int i = 0; i < kids.length; i++)
			kids[i] = offset(n.kids[i], dRow, dCol);
		return new Node(n.op, n.value, kids);
	}
}
