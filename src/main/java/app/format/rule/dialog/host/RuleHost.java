package app.format.rule.dialog.host;

import app.sheet.cells.rule.RuleData;

/** A dialog that opens the rule dialog for one rule and takes its result (null when cancelled). */
public interface RuleHost {
	void onRuleEdited(RuleData rule, boolean isNew);
}
