/*
 * Lets the user edit the run options kept on the shared IconSetEditor model. The constructor
 * builds the controls and calls reload to copy the model's values into them. Each button press
 * first runs store, which checks the fields and writes them back. 确定 then closes the dialog. Load
 * and save hide this dialog and open ModelDialog with it as owner. Closing runs extraAction, which
 * refreshes and shows the RuleEditor that hid itself before opening this dialog.
 */
package app.solver;

import emo.ebeans.EButton;
import emo.ebeans.ECheckBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 规划求解选项: the longest time, the iterations and the precision of a run, whether the model is
 * linear and whether each iteration is shown; 装入模型 and 保存模型 open ModelDialog. Closing
 * shows the solver window again.
 */
public class ModelOptionsDialog extends EDialog implements ActionListener {
	/**
	 * Holds what init returned, so the next instance of this dialog starts from the same state.
	 */
	private static int dialogState;
	private Frame frame;
	private RuleEditor owner;
	private IconSetEditor model;
	private ETextField time, iterations, precision;
	private ECheckBox linear, show;
	private EButton load, save;

	public ModelOptionsDialog(Frame frame, RuleEditor owner, IconSetEditor model) {
		super(frame, true);
		this.frame = frame;
		this.owner = owner;
		this.model = model;
		setTitle("规划求解选项");
		time = new ETextField("", 80);
		time.added(panel, 0, 0, new ELabel("最长运算时间(T) 秒:", 'T'), 130, this);
		iterations = new ETextField("", 80);
		iterations.added(panel, 0, 28, new ELabel("迭代次数(I):", 'I'), 130, this);
		precision = new ETextField("", 80);
		precision.added(panel, 0, 56, new ELabel("精度(P):", 'P'), 130, this);
		linear = new ECheckBox("采用线性模型(M)", false, 'M', this);
		linear.added(panel, 0, 86);
		show = new ECheckBox("显示迭代结果(R)", false, 'R', this);
		show.added(panel, 0, 110);
		ok = new EButton("确定", panel, 230, 0, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 230, 28, this);
		load = new EButton("装入模型(L)...", 'L', panel, 230, 56, 90, this);
		load.addActionListener(this);
		save = new EButton("保存模型(S)...", 'S', panel, 230, 84, 90, this);
		save.addActionListener(this);
		reload();
		dialogState = init(dialogState, 320, 134);
	}

	/** Shows the model's options in the fields. */
	public void reload() {
		time.setText(String.valueOf(model.maxTime));
		iterations.setText(String.valueOf(model.maxIterations));
		precision.setText(String.valueOf(model.precision));
		linear.setSelected(model.linear);
		show.setSelected(model.showIterations);
	}

	/** Takes the fields into the model; false (w30003) when a number does not read. */
	private boolean store() {
		try {
			// Time and iterations are parsed as ints, so an entry such as "1.5" fails and takes
			// the catch path.
			int t = Integer.parseInt(time.getText().trim()), n = Integer.parseInt(iterations.getText().trim());
			double p = Double.parseDouble(precision.getText().trim());
			// Zero or negative values go through the same catch as unreadable text, so the user
			// sees the same message for both.
			if (t <= 0 || n <= 0 || p <= 0)
				throw new NumberFormatException();
			// The |= never clears a flag that is already set. Example: if maxTime is 100 and the
			// field still reads 100, with nothing else changed, modified keeps its old value.
			model.modified |= t != model.maxTime || n != model.maxIterations || p != model.precision
					|| linear.isSelected() != model.linear || show.isSelected() != model.showIterations;
			model.maxTime = t;
			model.maxIterations = n;
			model.precision = p;
			model.linear = linear.isSelected();
			model.showIterations = show.isSelected();
			return true;
		} catch (NumberFormatException e) {
			MessageBox.showFor(this, "w30003");
			return false;
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Every button runs this check, load and save included. Bad input therefore keeps the
		// dialog open, and ModelDialog only ever sees the current field values already in the
		// model.
		if (!store())
			return;
		if (e.getSource() == ok) {
			close();
			return;
		}
		setVisible(false);
		// The last argument is true only for the save button, so the load button opens ModelDialog
		// with false.
		new ModelDialog(frame, this, model, true, 0, e.getSource() == save).show();
	}

	/** The solver window shows again. */
	protected void extraAction() {
		// The model may have changed here or in ModelDialog, so the solver window rereads it
		// before showing again.
		owner.reload();
		owner.show();
	}
}
