/*
 * Lets the user add a solver constraint, or change the one selected in the solver window. In
 * change mode, loadConstraint reads the constraint at the window's selected index and formats its
 * range and value for the fields; in add mode the fields start empty. applyConstraint passes the
 * entered text to parseConstraint, which on success leaves the parsed constraint in
 * currentConstraint; a clone of it is then appended or replaces the selected one. Add keeps the
 * dialog open for the next entry, while OK hides it and shows the solver window again.
 */
package app.solver;

import emo.ebeans.EButton;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ERange;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ConstraintDialog extends EDialog implements ActionListener, ItemListener {
	private RuleEditor solverWindow;
	private ERange refField;
	private ERange valueField;
	private int constraintIndex;
	private EComboBox relationBox;
	private EButton addButton;
	IconSetEditor constraints;
	private boolean addMode;
	private String refText;
	private String valueText;
	private int relationType;
	private int resultCode;

	public ConstraintDialog(Frame parent, RuleEditor solverWindow, IconSetEditor constraints, boolean addMode, boolean modal) {
		super(parent, modal);
		this.addMode = addMode;
		this.solverWindow = solverWindow;
		this.constraints = constraints;
		this.setTitle(addMode ? "添加约束" : "改变约束");

		int fieldWidth = 105;
		int width = 266;
		int height = 70;
		int cancelX = 96;
		int okX = 14;
		int comboX = 113;
		int rowY = 48;

		// Load constraint data
		this.loadConstraint();

		// Reference cell field
		this.refField = new ERange(this.refText, fieldWidth, 48);
		this.refField.added(this.panel, 0, 0, new ELabel("单元格引用位置", 'R'), -1, this);

		// Value field
		this.valueField = new ERange(this.valueText, fieldWidth, 48);
		this.valueField.added(this.panel, 161, 0, new ELabel("约束值(C):", 'C'), -1, this);

		// Relation dropdown
		this.relationBox = new EComboBox(new String[]{"<=", "=", ">=", "int", "bin"}, 40);
		this.relationBox.added(this.panel, comboX, 20);
		this.relationBox.setSelectedIndex(this.relationType);
		this.relationBox.addItemListener(this);

		// Ok button
		this.ok = new EButton("确定", this.panel, okX, rowY, this);
		this.ok.addActionListener(this);
		this.ok.setFocusable(true);

		// Cancel button
		this.cancel = new EButton("取消", this.panel, cancelX, rowY, this);

		// Add button
		this.addButton = new EButton("添加(A)", 'A', this.panel, 178, rowY, this);
		this.addButton.addActionListener(this);

		// resultCode starts at zero and takes the state that init returns.
		this.resultCode = this.init(this.resultCode, width, height);
	}

	public void loadConstraint() {
		if (this.addMode) {
			this.relationType = 0;
			this.refText = "";
			this.valueText = "";
		} else {
			this.constraintIndex = this.solverWindow.getSelectedConstraintIndex();
			// Change mode requires a valid selected index in the solver window's list.
			Constraint constraint = (Constraint)this.constraints.constraintList.get(this.constraintIndex);
			this.refText = this.constraints.formatRange(constraint.getCellRange());
			this.relationType = constraint.getRelation();
			this.valueText = this.constraints.formatValue(constraint);
		}
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source == this.addButton) {
			if (this.applyConstraint()) {
				// The fields are reset only after a successful apply, so an invalid entry stays in
				// place for correction.
				this.refField.setText("");
				this.valueField.setText("");
				this.relationBox.setSelectedIndex(0);
			}
		} else if (source == this.ok && this.applyConstraint()) {
			this.setVisible(false);
			this.solverWindow.show();
		}
	}

	private boolean applyConstraint() {
		String refText = this.refField.getText();
		this.relationType = this.relationBox.getSelectedIndex();
		String valueText = this.valueField.getText();

		// Validate the entered constraint
		int result = this.constraints.parseConstraint(refText, this.relationType, valueText);

		// Handle different error codes
		if (result == 10) {
			MessageBox.show("q11356");
			this.refField.editor.requestFocus();
			return false;
		} else if (result == 11) {
			MessageBox.show("q11357");
			this.valueField.editor.requestFocus();
			return false;
		} else if (result == 12) {
			MessageBox.show("q11358");
			this.valueField.editor.requestFocus();
			return false;
		} else if (result == 13) {
			MessageBox.show("q11359");
			this.refField.editor.requestFocus();
			return false;
		} else if (result == 14) {
			MessageBox.show("q11360");
			this.refField.editor.requestFocus();
			return false;
		}

		// Clone constraint and add or update
		Constraint newConstraint = (Constraint)this.constraints.currentConstraint.clone();
		if (this.addMode) {
			this.solverWindow.addConstraint(newConstraint);
		} else {
			this.solverWindow.replaceConstraint(newConstraint);
			// After one replacement the dialog switches to add mode, so a further apply appends
			// rather than replacing the same entry again.
			this.addMode = true;
		}

		return true;
	}

	@Override
	protected void extraAction() {
		this.solverWindow.show();
	}

	public void itemStateChanged(ItemEvent event) {
		int selected = this.relationBox.getSelectedIndex();
		// Choosing "int" or "bin" fills the value field with fixed text; the other relations leave
		// it as typed.
		if (selected == 3) {
			this.valueField.setText("整数");  // Integer
		} else if (selected == 4) {
			this.valueField.setText("二进制");  // Binary
		}
	}
}
