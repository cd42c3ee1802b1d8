/*
 * Edits one sheet's solver model, which IconSetEditor.of(sheet) supplies. The dialog shows the
 * target cell, the goal, the variable cells and the constraint list. reload copies the model into
 * the controls. Every button press first runs store, which writes the target, variable cells and
 * goal fields back into the model, and then acts on the button. 添加, 更改 and 选项 hide this window and
 * open a child dialog that is given both this window and the model. addConstraint and
 * replaceConstraint change the list, mark the model modified and refresh the view. 求解 closes the
 * window before asking the model to solve.
 */
package app.solver;

import app.core.sheet.Sheet;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;
import emo.ebeans.ERadioButton;
import emo.ebeans.ERange;
import emo.ebeans.ETextField;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * 规划求解参数: the sheet's solver model (target cell, goal, variable cells, constraints) with 求解,
 * 选项, 全部重设 and 关闭. 添加 and 更改 hide the window while ConstraintDialog is open.
 */
public class RuleEditor extends EDialog implements ActionListener {
	/**
	 * Holds what init returned, so the next instance of this dialog starts from the same state.
	 */
	private static int dialogState;
	private Frame frame;
	private IconSetEditor model;
	private ERange target, variables;
	private ERadioButton[] goals;
	private EButtonGroup goal;
	private ETextField value;
	private EList constraints;
	private EButton solve, add, change, delete, options, reset;

	public RuleEditor(Frame frame, Sheet sheet) {
		super(frame, true);
		this.frame = frame;
		model = IconSetEditor.of(sheet);
		setTitle("规划求解参数");
		target = new ERange("", 150, false);
		target.added(panel, 0, 0, new ELabel("设置目标单元格(E):", 'E'), 120, this);
		new ELabel("等于:").added(panel, 0, 32);
		// The button order sets the goal indexes: 0 is maximum, 1 is minimum, 2 is a target value.
		// model.goal uses the same indexes through setSelectIndex and getSelectIndex.
		goals = new ERadioButton[] { new ERadioButton("最大值(M)", true, 'M'), new ERadioButton("最小值(N)", false, 'N'),
				new ERadioButton("值为(V):", false, 'V') };
		for (int i = 0; i < 3; i++)
			goals[i].added(panel, 50 + i * 85, 30);
		goal = new EButtonGroup(goals, this, null);
		value = new ETextField("0", 60);
		value.added(panel, 305, 30, null, 0, this);
		variables = new ERange("", 250, false);
		variables.added(panel, 0, 60, new ELabel("可变单元格(B):", 'B'), -1, this);
		constraints = new EList(new Vector(), 250, 90, false);
		constraints.added(panel, 0, 110, new ELabel("约束(U):", 'U'), -1, this);
		add = button("添加(A)", 'A', 260, 130);
		change = button("更改(C)", 'C', 260, 158);
		delete = button("删除(D)", 'D', 260, 186);
		solve = button("求解(S)", 'S', 290, 0);
		options = button("选项(O)...", 'O', 290, 60);
		reset = button("全部重设(R)", 'R', 290, 88);
		cancel = new EButton("关闭", panel, 290, 220, this);
		// The solve button also acts as this dialog's ok button.
		ok = solve;
		reload();
		dialogState = init(dialogState, 370, 242);
	}

	private EButton button(String text, char mnemonic, int x, int y) {
		EButton b = new EButton(text, mnemonic, panel, x, y, 80, this);
		b.addActionListener(this);
		return b;
	}

	/** Shows the model in the fields. */
	void reload() {
		target.setText(model.target);
		variables.setText(model.variables);
		goal.setSelectIndex(model.goal);
		value.setText(app.formula.eval.FormulaEngine.formatValue(Double.valueOf(model.goalValue)));
		Vector rows = new Vector();
		// One row is built per constraint, in list order. A selected row index is therefore also
		// an index into constraintList, which replaceConstraint and delete rely on.
		for (Object o : model.constraintList)
			rows.add(model.describe((Constraint) o));
		constraints.setListData(rows);
	}

	/** Takes the fields into the model (marked changed when they differ). */
	private void store() {
		// If the value field does not parse, the old goalValue is kept without any message.
		double v = model.goalValue;
		try {
			v = Double.parseDouble(value.getText().trim());
		} catch (NumberFormatException e) {
		}
		// This only ever sets modified, never clears it. The target and variables are stored
		// trimmed.
		if (!target.getText().equals(model.target) || !variables.getText().equals(model.variables)
				|| goal.getSelectIndex() != model.goal || v != model.goalValue)
			model.modified = true;
		model.target = target.getText().trim();
		model.variables = variables.getText().trim();
		model.goal = goal.getSelectIndex();
		model.goalValue = v;
	}

	public int getSelectedConstraintIndex() {
		return constraints.getSelectedIndex();
	}

	public void addConstraint(Constraint c) {
		model.constraintList.add(c);
		model.modified = true;
		reload();
	}

	public void replaceConstraint(Constraint c) {
		// This needs a selected row; with nothing selected the index is -1. actionPerformed opens
		// the change dialog only when there is a selection.
		model.constraintList.set(getSelectedConstraintIndex(), c);
		model.modified = true;
		reload();
	}

	public void actionPerformed(ActionEvent e) {
		// The fields are stored before any action, so nothing typed is lost when the window hides,
		// resets or solves.
		store();
		Object o = e.getSource();
		// The && binds tighter than ||, so add always opens the constraint dialog while change
		// needs a selected row.
		if (o == add || o == change && getSelectedConstraintIndex() >= 0) {
			setVisible(false);
			// The fourth argument is true for add and false for change.
			new ConstraintDialog(frame, this, model, o == add, true).show();
		} else if (o == delete && getSelectedConstraintIndex() >= 0) {
			model.constraintList.remove(getSelectedConstraintIndex());
			model.modified = true;
			reload();
		} else if (o == options) {
			setVisible(false);
			new ModelOptionsDialog(frame, this, model).show();
		} else if (o == reset) {
			model.reset();
			reload();
		} else if (o == solve) {
			// The window closes before solving starts.
			close();
			model.solve(frame);
		}
	}
}
