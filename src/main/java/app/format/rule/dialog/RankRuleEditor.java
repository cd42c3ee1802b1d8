/*
 * Edits a rule whose widgets depend on its style: build creates only the controls that style uses
 * and leaves the other fields null, so read copies just the non-null ones into settings. The fill,
 * font colour and bold controls exist for every style. isInputValid reads first, then checks only
 * what the style needs, and check shows the warning when a value fails.
 */
package app.format.rule.dialog;

import app.core.sheet.Sheet;

import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The rules that format the cells where a condition holds: 4 a cell value (an operator of the
 * validation list and one or two values, or a text that is contained, not contained, begun or
 * ended with), 5 the top or bottom n (percent), 6 above or below the average, 7 duplicate or
 * unique values, 8 a formula. Each with a fill, a font colour and bold.
 */
public class RankRuleEditor extends RuleEditor {
	private static final String[] VALUE_OPS = { "介于", "未介于", "等于", "不等于", "大于", "小于", "大于或等于", "小于或等于" },
			TEXT_OPS = { "包含", "不包含", "始于", "止于" };
	/**
	 * These stay null for styles that do not use them, which read relies on.
	 */
	private EComboBox mode, op, choice;
	private ETextField value1, value2, count;
	private ECheckBox percent, bold;
	private JButton fill, font;

	public RankRuleEditor(EDialog dialog, Sheet sheet, int style) {
		super(dialog, sheet, style);
	}

	protected void build() {
		first = new ELabel(style == 4 ? "只为满足以下条件的单元格设置格式(O):" : style == 5 ? "为以下排名内的值设置格式(O):"
				: style == 6 ? "为满足以下条件的值设置格式(O):" : style == 7 ? "全部设置格式(O):" : "为符合此公式的值设置格式(O):", 'O');
		first.added(this, 0, 0);
		// Style 4 gets mode, operator and two value fields; styles 5 to 7 a two-way choice; any
		// other style, such as 8, one wide formula field.
		if (style == 4) {
			mode = new EComboBox(new String[] { "单元格值", "特定文本" }, 100);
			mode.setSelectedIndex(settings.mode);
			mode.added(this, 0, 24);
			// The operator list follows the stored mode, and the stored op is clamped to its
			// length: op 6 shown in text mode selects index 3, the last of the four text
			// operators.
			op = new EComboBox(settings.mode == 0 ? VALUE_OPS : TEXT_OPS, 100);
			op.setSelectedIndex(Math.min(settings.op, op.getItemCount() - 1));
			op.added(this, 106, 24);
			// Changing the mode refills the operator list with the other set.
			mode.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					op.removeAllItems();
					for (String s : mode.getSelectedIndex() == 0 ? VALUE_OPS : TEXT_OPS)
						op.addItem(s);
				}
			});
			// value2 is the second bound, needed only by operators 0 and 1 (between, not between).
			value1 = field(settings.values[0], 212, 24, 90);
			value2 = field(settings.values[1], 308, 24, 90);
		} else if (style == 5 || style == 6 || style == 7) {
			String[] items = style == 5 ? new String[] { "前", "后" } : style == 6 ? new String[] { "高于", "低于" }
					: new String[] { "重复", "唯一" };
			choice = new EComboBox(items, 80);
			// Index 0 (top, above, duplicate) stands for flag true.
			choice.setSelectedIndex(settings.flag ? 0 : 1);
			choice.added(this, 0, 24);
			if (style == 5) {
				count = field(String.valueOf(settings.n), 86, 24, 50);
				percent = new ECheckBox("所选范围的百分比(G)", settings.percent, 'G', dialog);
				percent.added(this, 142, 24);
			} else
				new ELabel(style == 6 ? "选定范围的平均值" : "选定范围中的值").added(this, 86, 28);
		} else
			value1 = field(settings.values[0], 0, 24, 398);
		new ELabel("填充颜色:").added(this, 0, 62);
		fill = colorButton(settings.fill, 60, 58);
		new ELabel("字体颜色:").added(this, 150, 62);
		font = colorButton(settings.font, 210, 58);
		bold = new ECheckBox("加粗(B)", settings.bold, 'B', dialog);
		bold.added(this, 300, 60);
		setPreferredSize(new Dimension(400, 84));
	}

	protected void read() {
		if (mode != null) {
			settings.mode = mode.getSelectedIndex();
			// Clamped so an empty selection (-1) is stored as operator 0.
			settings.op = Math.max(0, op.getSelectedIndex());
		}
		if (value1 != null)
			settings.values[0] = value1.getText().trim();
		if (value2 != null)
			settings.values[1] = value2.getText().trim();
		if (choice != null)
			settings.flag = choice.getSelectedIndex() == 0;
		if (percent != null)
			settings.percent = percent.isSelected();
		settings.fill = fill.getBackground();
		settings.font = font.getBackground();
		settings.bold = bold.isSelected();
	}

	public boolean isInputValid() {
		read();
		// Only the cell-value mode is checked: value1 may be a number or a formula, and value2 is
		// needed only for operators 0 and 1.
		if (style == 4 && settings.mode == 0)
			return check(settings.values[0], true) && (settings.op > 1 || check(settings.values[1], true));
		if (style == 5) {
			try {
				// settings.n is stored even when it is not positive; a count of 0 or below, or one
				// that does not parse, falls through.
				settings.n = Integer.parseInt(count.getText().trim());
				if (settings.n > 0)
					return true;
			} catch (NumberFormatException e) {
			}
			// An empty text never parses as a number, so this always fails and shows the warning:
			// "0" and "ab" both end here with false.
			return check("", false);
		}
		// A formula typed without "=" gets one prepended, so "A1>5" is checked as "=A1>5".
		if (style == 8)
			return check(settings.values[0].startsWith("=") ? settings.values[0] : "=" + settings.values[0], true);
		// Styles 6 and 7 and the text mode of style 4 have nothing to check.
		return true;
	}
}
