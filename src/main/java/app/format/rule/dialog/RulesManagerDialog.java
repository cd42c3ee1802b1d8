/*
 * Lists the sheet's RuleData rules, edits them only in a local Vector, and writes the whole list
 * back to the sheet when OK is pressed. New and Edit open a ConditionalFormatDialog with this
 * dialog as its host, and its result returns through onRuleEdited. That callback relies on the
 * list's selection still marking the rule that was opened for editing. Delete only changes the
 * Vector, so nothing reaches the sheet until OK.
 */
package app.format.rule.dialog;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.format.rule.dialog.host.RuleHost;
import app.model.sheet.CellRule;
import app.sheet.cells.rule.RuleData;
import app.sheet.cells.rule.RuleEdit;

import emo.doors.CellRange;
import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * 条件格式规则管理器: the sheet's rules; 新建规则 and 编辑规则 open the rule dialog, 删除规则 takes
 * the selected rule off the list; 确定 puts the list on the sheet as one undoable step.
 */
public class RulesManagerDialog extends EDialog implements RuleHost, ActionListener {
	/**
	 * Passed to init and replaced by its return value, so each new dialog of this class starts
	 * from the value the last one left.
	 */
	private static int dialogState;
	private Sheet sheet;
	private CellRange selection;
	private Vector rules = new Vector();
	private EList list;
	private EButton add, edit, delete;

	public RulesManagerDialog(Frame frame, Sheet sheet, CellRange selection) {
		super(frame, true);
		this.sheet = sheet;
		this.selection = selection;
		setTitle("条件格式规则管理器");
		// Only RuleData rules are listed; other CellRule kinds stay on the sheet untouched, and a
		// null array gives an empty list.
		CellRule[] all = sheet.getRules();
		for (int i = 0; all != null && i < all.length; i++)
			if (all[i] instanceof RuleData)
				rules.add(all[i]);
		add = new EButton("新建规则(N)...", 'N', panel, 0, 0, this);
		edit = new EButton("编辑规则(E)...", 'E', panel, 110, 0, this);
		delete = new EButton("删除规则(D)", 'D', panel, 220, 0, this);
		// The list shows this same Vector, so after each change to the Vector, setListData must be
		// called to show it.
		list = new EList(rules, 360, 160, false);
		list.added(panel, 0, 30, new ELabel("规则(按所示顺序应用):", 'R'), -1, this);
		if (!rules.isEmpty())
			list.setSelectedIndex(0);
		ok = new EButton("确定", panel, 200, 222, this);
		cancel = new EButton("取消", panel, 282, 222, this);
		for (EButton b : new EButton[] { add, edit, delete, ok })
			b.addActionListener(this);
		dialogState = init(dialogState, 362, 246);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		// Read before the branches, so Edit and Delete do nothing when no row is selected.
		RuleData selected = (RuleData) list.getSelectedValue();
		// A new rule starts on the selected block; an edited rule keeps its own block.
		if (e.getSource() == add)
			new ConditionalFormatDialog(this, true, "新建格式规则", null, selection.getStartRow(), selection.getStartColumn(), sheet,
					selection.getEndRow(), selection.getEndColumn()).show();
		else if (e.getSource() == edit && selected != null)
			new ConditionalFormatDialog(this, true, "编辑格式规则", selected, selected.getStartRow(), selected.getStartCol(), sheet,
					selected.getEndRow(), selected.getEndCol()).show();
		else if (e.getSource() == delete && selected != null) {
			rules.remove(selected);
			list.setListData(rules);
		} else if (e.getSource() == ok) {
			close();
			// Made before the first change and ended after the last, so it spans the whole rewrite
			// as one undo step.
			RuleEdit undo = new RuleEdit(sheet);
			CellRule[] now = sheet.getRules();
			// Every RuleData rule is cleared by id first, so rules deleted from the list are gone
			// from the sheet.
			for (int i = 0; now != null && i < now.length; i++)
				if (now[i] instanceof RuleData)
					sheet.setRule(now[i].getRuleId(), null);
			for (Object o : rules) {
				RuleData r = (RuleData) o;
				// An id above 0 marks a rule already on the sheet, which is put back under that
				// id; any other rule is added and keeps the id addRule returns.
				if (r.getRuleId() > 0)
					sheet.setRule(r.getRuleId(), r);
				else
					r.setRuleId(sheet.addRule(r));
			}
			undo.end();
			sheet.postMessage(0x1000000);
			CommandRunner.record(undo, sheet.getBook(), "管理规则");
		}
	}

	/** The rule dialog's result: a new rule joins the list, an edited one takes its place. */
	public void onRuleEdited(RuleData rule, boolean isNew) {
		if (rule == null)
			return;
		// With no selection an edited rule is appended rather than replacing one.
		int at = list.getSelectedIndex();
		if (isNew || at < 0)
			rules.add(rule);
		else
			rules.set(at, rule);
		list.setListData(rules);
		// Selecting the rule lets a following Edit or Delete act on it.
		list.setSelectedValue(rule, true);
	}
}
