package app.sheet.cells.rule;

import app.core.sheet.Sheet;
import app.ref.AreaRef;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.core.FormulaParser.Node;

import core.sheet.model.CellFormula;

/** Makes the rule of a rule editor's settings. */
public class RuleFactory {
	/**
	 * The rule over the block (the end comes before the start, as the dialog passes them). A value
	 * starting with = (every value of a formula rule) becomes a formula at the block's first cell,
	 * and the areas it refers to are the rule's ranges. An edited rule keeps its id.
	 */
	public static RuleData createRule(RuleData old, Object settings, Sheet sheet, int endRow, int endCol, int startRow,
			int startCol) {
		RuleSettings s = (RuleSettings) settings;
		RuleData rule = new RuleData(sheet, startRow, startCol, endRow, endCol, s.style, s);
		if (old != null)
			rule.setRuleId(old.getRuleId());
		for (int i = 0; i < 2 && (s.style == 4 && s.mode == 0 || s.style == 8 && i == 0); i++) {
			String text = s.values[i] == null ? "" : s.values[i].trim();
			if (s.style == 8 && !text.startsWith("="))
				text = "=" + text;
			CellFormula f = text.startsWith("=") ? FormulaParser.parseFormula(text, sheet, startRow, startCol) : null;
			if (f == null)
				continue;
			if (i == 0)
				rule.firstOperand = f;
			else
				rule.secondOperand = f;
			addAreas(rule, f.getExpression(), startRow, startCol);
		}
		return rule;
	}

	private static void addAreas(RuleData rule, Node n, int row, int col) {
		if (n.op == FormulaParser.REF) {
			int[] v = (int[]) n.value;
			int flags = v[5];
			rule.ranges.add(new AreaRef(v[0] < 0 ? rule.getSheet().getId() : v[0], -1, (flags & FormulaParser.ABS_ROW1) != 0 ? v[1] : v[1] + row,
					(flags & FormulaParser.ABS_COL1) != 0 ? v[2] : v[2] + col, (flags & FormulaParser.ABS_ROW2) != 0 ? v[3] : v[3] + row,
					(flags & FormulaParser.ABS_COL2) != 0 ? v[4] : v[4] + col, 0, 0));
		}
		for (int i = 0; i < n.kids.length; i++)
			addAreas(rule, n.kids[i], row, col);
	}
}
