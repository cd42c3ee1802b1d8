/*
 * Pauses a running solve and lets the user continue, stop, or save the current values as a
 * scenario. The answer is kept in userChoice and read through getChoice: 1 for continue, 2 for
 * stop or for closing the window, and 0 until one of these happens. Save hides this dialog and
 * opens the scenario dialog with this one as its owner. showMessage swaps the label text to match
 * the reason for the pause.
 */
package app.solver;

import emo.commonkit.font.FontUtil;
import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.UIConstants;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

public class IntermediateResultDialog extends EDialog implements ActionListener {
	private int initCode;
	private Frame parentFrame;
	private String message;
	private ELabel messageLabel;
	private int userChoice;
	private EButton saveButton;
	private IconSetEditor solver;

	public IntermediateResultDialog(Frame frame, boolean modal, int windowState, IconSetEditor solver) {
		super(frame, modal);
		this.parentFrame = frame;
		this.solver = solver;
		this.setTitle("显示中间结果");

		// Calculate text widths
		FontMetrics fontMetrics = FontUtil.getMetrics(UIConstants.FONT);
		final String mainMessage = "规划求解暂停，工作表上显示当前求解的值";
		final String saveText = "保存方案(S)...";
		int messageWidth = fontMetrics.stringWidth(mainMessage);
		int saveButtonWidth = 8 + fontMetrics.stringWidth(saveText);
		// Width follows the message: a 300-pixel message puts the buttons at x 308 and makes the
		// dialog 382 wide, leaving 74 pixels for the button column.
		int dialogWidth = 8 + messageWidth + 74;

		final int dialogHeight = 80;
		int buttonX = 8 + messageWidth;
		int okY = 20;
		int cancelY = 50;
		int saveY = 58;

		// Set up message label
		this.messageLabel = new ELabel(mainMessage);
		this.messageLabel.added(this.panel, 0, 0);

		// Ok button
		this.ok = new EButton("继续执行", this.panel, buttonX, okY, this);
		this.ok.addActionListener(this);

		// Cancel button
		this.cancel = new EButton("停止(T)", 'T', this.panel, buttonX, cancelY, this);
		this.cancel.addActionListener(this);

		// Save button
		this.saveButton = new EButton(saveText, 's', this.panel, 0, saveY, saveButtonWidth, this);
		this.saveButton.addActionListener(this);

		this.initCode = this.init(windowState, dialogWidth, dialogHeight);
	}

	public void showMessage(int type) {
		// Types other than 1 to 3 keep the previous message.
		if (type == 1) {
			this.message = "规划求解暂停，工作表上显示当前求解的值";
		} else if (type == 2) {
			this.message = "已达最多迭代次数,是否继续执行？";
		} else if (type == 3) {
			this.message = "已达最大时间限制,是否继续执行？";
		}

		// Update message label
		this.messageLabel.setText(this.message);
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source == this.ok) {
			// Continue execution
			this.userChoice = 1;
			// Continue only hides the dialog, while stop closes it.
			this.setVisible(false);
		} else if (source == this.cancel) {
			// Stop execution
			this.userChoice = 2;
			this.close();
		} else if (source == this.saveButton) {
			// Save scenario
			this.setVisible(false);
			(new SaveScenarioDialog(this.parentFrame, this, this.initCode, true, this.solver)).show();
		}
	}

	protected int getChoice() {
		return this.userChoice;
	}

	@Override
	protected void processWindowEvent(WindowEvent event) {
		super.processWindowEvent(event);

		// Handle window close event
		if (event.getID() == 201) {  // WINDOW_CLOSING
			this.userChoice = 2;
		}
	}
}
