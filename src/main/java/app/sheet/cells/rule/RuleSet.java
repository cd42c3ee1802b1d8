package app.sheet.cells.rule;

/** The rules one dialog made. */
public class RuleSet {
	private RuleData[] rules;

	public RuleSet(RuleData[] rules) {
		this.rules = rules;
	}

	public RuleData[] getRules() {
		return rules;
	}
}
