/*
 * Asks for a scenario name. On 确定 with a name that is not blank after trimming, it calls
 * model.saveScenario with the trimmed name and closes. Closing runs extraAction, which shows the
 * IntermediateResultDialog owner again.
 */
package app.solver;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 保存方案: keeps the variable cells' values under a name in the book, then shows its owner again. */
public class SaveScenarioDialog extends EDialog implements ActionListener {
	private IntermediateResultDialog owner;
	private IconSetEditor model;
	private ETextField name;

	public SaveScenarioDialog(Frame frame, IntermediateResultDialog owner, int state, boolean modal, IconSetEditor model) {
		super(frame, modal);
		this.owner = owner;
		this.model = model;
		setTitle("保存方案");
		name = new ETextField("", 200);
		name.added(panel, 0, 0, new ELabel("方案名称(N):", 'N'), -1, this);
		ok = new EButton("确定", panel, 45, 50, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 126, 50, this);
		// The state comes from the caller, and the value init returns is not kept.
		init(state, 200, 72);
	}

	public void actionPerformed(ActionEvent e) {
		// A blank name, such as "   ", leaves the dialog open and saves nothing.
		if (name.getText().trim().length() == 0)
			return;
		model.saveScenario(name.getText().trim());
		close();
	}

	protected void extraAction() {
		owner.show();
	}
}
