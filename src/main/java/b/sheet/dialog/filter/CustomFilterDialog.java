/*
 * Builds one or two filter conditions for a single column from pairs of operator and value, and
 * installs them with AutoFilter.setColumn on OK. The second operator list has an empty first
 * entry, so its indices run one higher than the first list's. Choosing that empty entry drops the
 * second condition. The 与/或 radios decide which group the second condition joins.
 */
package b.sheet.dialog.filter;

import app.core.sheet.Sheet;
import app.sheet.formula.refs.FormulaText;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETextField;
import emo.ss1.cellutil.AutoFilter;

import office.engine.data.filter.FilterCondition;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 自定义自动筛选方式: one or two criteria on a column of the AutoFilter, joined by 与 or 或. */
public class CustomFilterDialog extends EDialog implements ActionListener {
	private static int dialogState;
	private Sheet sheet;
	private int col;
	private EComboBox op1, op2;
	private ETextField value1, value2;
	private EButtonGroup join;

	public CustomFilterDialog(Frame frame, Sheet sheet, int col) {
		super(frame, true);
		this.sheet = sheet;
		this.col = col;
		setTitle("自定义自动筛选方式");
		new ELabel("显示行：" + FormulaText.columnName(col) + " 列").added(panel, 0, 0);
		op1 = new EComboBox(AutoFilter.OPERATORS, 130);
		op1.added(panel, 0, 26);
		value1 = new ETextField("", 170);
		value1.added(panel, 140, 26, null, 0, this);
		ERadioButton and = new ERadioButton("与(A)", true, 'A'), or = new ERadioButton("或(O)", false, 'O');
		and.added(panel, 20, 56);
		or.added(panel, 100, 56);
		join = new EButtonGroup(new ERadioButton[] { and, or }, this, null);
		// ops is OPERATORS shifted one place, with "" at index 0, so the second row can be left
		// unused.
		String[] ops = new String[AutoFilter.OPERATORS.length + 1];
		ops[0] = "";
		System.arraycopy(AutoFilter.OPERATORS, 0, ops, 1, AutoFilter.OPERATORS.length);
		op2 = new EComboBox(ops, 130);
		op2.added(panel, 0, 86);
		value2 = new ETextField("", 170);
		value2.added(panel, 140, 86, null, 0, this);
		ok = new EButton("确定", panel, 150, 122, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 232, 122, this);
		dialogState = init(dialogState, 310, 146);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		// No check is made on the values: the dialog closes and the texts are used as typed, even
		// when empty.
		close();
		// An OR joins the second criterion as a group of its own (index 0), an AND within the first one.
		FilterCondition first = AutoFilter.condition(col, 0, op1.getSelectedIndex() + 1, value1.getText());
		// Index 0 is the blank entry, so value2 is ignored and only the first condition is set.
		if (op2.getSelectedIndex() == 0)
			AutoFilter.setColumn(sheet, col, new FilterCondition[] { first });
		else
			AutoFilter.setColumn(sheet, col, new FilterCondition[] { first,
					AutoFilter.condition(col, join.getSelectIndex() == 0 ? 1 : 0, op2.getSelectedIndex(), value2.getText()) });
	}
}
