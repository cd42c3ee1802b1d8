/*
 * Undoes and redoes the rule changes of a cell move. Old rule copies are swapped back under their
 * ids, and the cells of each split-off part are repointed between the split rule's id and the old
 * rule's id. undo keeps each split rule before clearing it, so that redo can put the same object
 * back.
 */
package app.sheet.cells;

import app.model.sheet.CellFormat;
import app.model.sheet.CellRule;
import app.sheet.core.format.RuleUtil;

import emo.doors.undo.BaseEdit;

/**
 * Undo of the rules moved with cells: the moved rules get their old copies back, and the cells of
 * each split part point to the old rule again while the split rule goes.
 */
public class MovePlanIterator extends BaseEdit {
	private CellRule[] rules;
	private MovedCellRange[] splits;
	private CellRule[] split;

	public MovePlanIterator(MoveRangePlanner planner, CellRule[] oldRules, MovedCellRange[] splits) {
		this.rules = oldRules;
		this.splits = splits;
		split = new CellRule[splits.length];
	}

	private void swapRules() {
		for (int i = 0; i < rules.length; i++) {
			// Swaps rather than overwrites, so the array then holds the moved rules for the next
			// redo.
			CellRule now = rules[i].getSheet().getRule(rules[i].getRuleId());
			rules[i].getSheet().setRule(rules[i].getRuleId(), rules[i]);
			rules[i] = now;
		}
	}

	private void repoint(int from, int to, MovedCellRange s) {
		for (int r = s.range.getStartRow(); r <= s.range.getEndRow(); r++)
			for (int c = s.range.getStartColumn(); c <= s.range.getEndColumn(); c++) {
				CellFormat f = s.sheet.getFormatAt(r, c);
				// Only kind-1 formats whose decoded id equals from change; cells of other rules in
				// the block stay as they are.
				if (f != null && f.getKind() == 1 && RuleUtil.decodeId(f.getData()) == from)
					f.setData(RuleUtil.encodeId(to));
			}
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		swapRules();
		for (int i = 0; i < splits.length; i++) {
			repoint(splits[i].newId, splits[i].oldId, splits[i]);
			split[i] = splits[i].sheet.getRule(splits[i].newId);
			// The cells are repointed before the rule is removed, so none refers to a missing id.
			splits[i].sheet.setRule(splits[i].newId, null);
		}
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		swapRules();
		for (int i = 0; i < splits.length; i++) {
			// The rule comes back before any cell points to it again.
			splits[i].sheet.setRule(splits[i].newId, split[i]);
			repoint(splits[i].oldId, splits[i].newId, splits[i]);
		}
		return true;
	}
}
