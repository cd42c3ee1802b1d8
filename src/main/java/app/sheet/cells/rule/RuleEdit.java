package app.sheet.cells.rule;

import app.core.sheet.Sheet;
import app.model.sheet.CellRule;

import emo.doors.undo.BaseEdit;

/** Undo of a change of a sheet's conditional-format rules: the rules before and after, by id. */
public class RuleEdit extends BaseEdit {
	private Sheet sheet;
	private CellRule[] before, after;

	/** Made before the change. */
	public RuleEdit(Sheet sheet) {
		this.sheet = sheet;
		before = copy(sheet.getRules());
	}

	/** Called after the change. */
	public void end() {
		after = copy(sheet.getRules());
	}

	private static CellRule[] copy(CellRule[] rules) {
		CellRule[] c = new CellRule[rules == null ? 0 : rules.length];
		for (int i = 0; i < c.length; i++)
			c[i] = (CellRule) rules[i].clone();
		return c;
	}

	private void put(CellRule[] rules) {
		CellRule[] now = sheet.getRules();
		for (int i = 0; now != null && i < now.length; i++)
			sheet.setRule(now[i].getRuleId(), null);
		for (int i = 0; i < rules.length; i++)
			sheet.setRule(rules[i].getRuleId(), (CellRule) rules[i].clone());
		sheet.postMessage(0x1000000);
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		put(before);
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		put(after);
		return true;
	}
}
