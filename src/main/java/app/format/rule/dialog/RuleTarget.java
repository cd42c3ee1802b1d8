package app.format.rule.dialog;

import app.core.sheet.Sheet;
import app.sheet.cells.rule.RuleSet;

/** Takes the rules a new-rule dialog made for a sheet. */
public interface RuleTarget {
	void applyRules(Sheet sheet, RuleSet rules);
}
