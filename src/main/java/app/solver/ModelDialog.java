/*
 * Asks for a sheet range to save the solver model to or load it from, prefilled with the solver's
 * last save or load range. On OK in save mode, the range is applied and the model saved. In load
 * mode, the user is first asked whether to proceed when the current model is modified, and the
 * model is then read from the range. Failures show a message and keep the dialog open for another
 * range. extraAction reloads the options dialog that opened this one and shows it again.
 */
package app.solver;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ERange;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ModelDialog extends EDialog implements ActionListener {
	private IconSetEditor solver;
	private ModelOptionsDialog owner;
	private ERange nameField;
	private boolean saveMode;

	public ModelDialog(Frame parent, ModelOptionsDialog owner, IconSetEditor solver, boolean modal, int windowState, boolean saveMode) {
		super(parent, modal);
		this.owner = owner;
		this.solver = solver;
		this.saveMode = saveMode;
		this.setTitle(this.saveMode ? "保存模型" : "装入模型");

		final int dialogWidth = 210;
		final int dialogHeight = 70;
		int fieldWidth = 210;
		int x = 0;
		int y = 0;
		int okX = 42;
		int cancelX = 132;
		int okY = 48;
		int cancelY = 48;

		// Determine initial text based on mode
		String initialText = saveMode ? solver.getModelSaveRange() : solver.getModelLoadRange();

		// Name field
		this.nameField = new ERange(initialText, fieldWidth, 48);
		this.nameField.added(this.panel, x, y, new ELabel("选择模型区域:"), -1, this);

		// OK button
		this.ok = new EButton("确定", this.panel, okX, okY, this);
		this.ok.addActionListener(this);

		// Cancel button
		this.cancel = new EButton("取消", this.panel, cancelX, cancelY, this);
		this.cancel.addActionListener(this);

		this.init(windowState, dialogWidth, dialogHeight);
	}

	public void actionPerformed(ActionEvent event) {
		// Any source other than OK falls through to closing.
		if (event.getSource() == this.ok) {
			String modelRange = this.nameField.getText();

			if (this.saveMode) {
				// Save mode
				if (this.solver.applyModelRange(true, modelRange)) {
					this.solver.saveModel();
				} else {
					MessageBox.show("q11403");
					return;
				}
			} else {
				// Load mode
				int userChoice = 0;

				// Ask before replacing a modified model
				if (this.solver.modified) {
					// Only choice 0 continues; any other answer closes the dialog without loading.
					userChoice = MessageBox.show("q21368");
				}

				if (userChoice == 0) {
					// Read the model from the range
					if (this.solver.applyModelRange(false, modelRange)) {
						int errorCode = this.solver.loadModel();
						// Codes 23 and 24 are load errors with their own messages; any other code
						// is accepted.
						if (errorCode == 23) {
							MessageBox.show("q11369");
							return;
						} else if (errorCode == 24) {
							MessageBox.show("q11370");
							return;
						}
					} else {
						MessageBox.show("q11369");
						return;
					}
				} else {
					this.close();
					return;
				}
			}
		}

		// Close dialog
		this.close();
	}

	@Override
	protected void extraAction() {
		this.owner.reload();
		this.owner.show();
	}
}
