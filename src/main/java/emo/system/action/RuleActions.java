/*
 * Opens the conditional format dialogs on the selected block of the active sheet view, after
 * committing a pending cell edit. The new-rule dialog gets this object as its rule target, so its
 * result comes back through applyRules. applyRules adds each rule, stores the id the sheet gives
 * it and records the batch for undo.
 */
package emo.system.action;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.format.rule.dialog.ConditionalFormatDialog;
import app.format.rule.dialog.RuleTarget;
import app.format.rule.dialog.RulesManagerDialog;
import app.sheet.cells.rule.RuleData;
import app.sheet.cells.rule.RuleEdit;
import app.sheet.cells.rule.RuleSet;
import app.sheet.view.SheetView;

import b.frame.base.SheetHelper;

import emo.doors.CellRange;
import emo.ebeans.EMenuItem;

/** 开始 > 条件格式: a new rule on the selection, and the rules manager of the sheet. */
public class RuleActions extends MenuAction implements RuleTarget {
	public static final int NEW_RULE = 1, MANAGE = 2;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		SheetView view = (SheetView) SheetHelper.activeFrame(mainControl);
		if (view == null)
			return false;
		SheetHelper.commitEdit(view);
		Sheet sheet = view.getWorkbook().getActiveSheet();
		CellRange b = view.getSelectedBlock();
		if (command == NEW_RULE)
			new ConditionalFormatDialog(mainControl.getFrame(), "新建格式规则", this, b.getStartRow(), b.getStartColumn(), sheet,
					b.getEndRow(), b.getEndColumn()).show();
		else if (command == MANAGE)
			new RulesManagerDialog(mainControl.getFrame(), sheet, b);
		return true;
	}

	/** Adds the rules to the sheet as one undoable step. */
	public void applyRules(Sheet sheet, RuleSet rules) {
		RuleEdit edit = new RuleEdit(sheet);
		for (RuleData rule : rules.getRules())
			rule.setRuleId(sheet.addRule(rule));
		// The edit is ended only after the loop, so it spans every rule added. The sheet is then
		// posted 0x1000000 before the edit is recorded under 条件格式.
		edit.end();
		sheet.postMessage(0x1000000);
		CommandRunner.record(edit, sheet.getBook(), "条件格式");
	}
}
