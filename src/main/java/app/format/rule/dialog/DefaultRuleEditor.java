/*
 * Edits a colour scale as three columns (lowest, middle, highest), each a type list, a value field
 * and a colour button, kept in parallel arrays indexed by point. build creates them from the
 * settings and records each column's widgets in columns, so switchColorScale can show the middle
 * one only for a three-colour scale (style 1). The middle list's indices are shifted by one, which
 * read undoes, and isInputValid skips the middle column while it is hidden.
 */
package app.format.rule.dialog;

import app.core.sheet.Sheet;

import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;

/** A two- or three-colour scale: for the lowest, middle and highest point a type, a value and a colour. */
public class DefaultRuleEditor extends RuleEditor {
	protected EComboBox styleCombo;
	protected EComboBox[] types = new EComboBox[3];
	protected ETextField[] values = new ETextField[3];
	protected JButton[] colors = new JButton[3];
	/**
	 * Per point, its title, type list, value field and colour button, so the middle column can be
	 * hidden as one.
	 */
	private Component[][] columns = new Component[3][];

	public DefaultRuleEditor(EDialog dialog, Sheet sheet, int style, EComboBox styleCombo) {
		super(dialog, sheet, style);
		this.styleCombo = styleCombo;
	}

	/** The style list at the top, as every scale, bar and icon editor has it. */
	protected void addStyleCombo() {
		// Sets first, the label setMnemonic later gives the mnemonic to.
		first = new ELabel("格式样式(O):", 'O');
		first.added(this, 0, 4);
		first.setLabelFor(styleCombo);
		styleCombo.added(this, 90, 0);
	}

	protected void build() {
		addStyleCombo();
		String[] names = { "最小值", "中间值", "最大值" };
		for (int i = 0; i < 3; i++) {
			int x = i * 140;
			ELabel title = new ELabel(names[i]);
			title.added(this, x, 34);
			types[i] = new EComboBox(new String[] { i == 2 ? "最高值" : "最低值", "数字", "百分比" }, 130);
			types[i].setSelectedIndex(settings.types[i]);
			types[i].added(this, x, 56);
			values[i] = field(settings.values[i], x, 86, 130);
			colors[i] = colorButton(settings.colors[i], x, 116);
			columns[i] = new Component[] { title, types[i], values[i], colors[i] };
		}
		// The middle point has no lowest-value choice, so its indices are one less than the stored
		// types: stored 2 (percent) shows as 1, and a stored 0 is clamped to index 0.
		types[1].removeItemAt(0);
		types[1].setSelectedIndex(Math.max(0, settings.types[1] - 1));
		setPreferredSize(new Dimension(410, 140));
		switchColorScale(style);
	}

	public void switchColorScale(int style) {
		// Writes both fields so isInputValid and the saved settings agree on the scale.
		this.style = settings.style = style;
		// Only style 1 shows the middle column.
		for (Component c : columns[1])
			c.setVisible(style == 1);
	}

	protected void read() {
		for (int i = 0; i < 3; i++) {
			// Adds the one back for the middle point, so index 0 is stored as type 1.
			settings.types[i] = types[i].getSelectedIndex() + (i == 1 ? 1 : 0);
			settings.values[i] = values[i].getText().trim();
			settings.colors[i] = colors[i].getBackground();
		}
	}

	public boolean isInputValid() {
		read();
		// The middle point counts only while shown (style 1), and type 0 needs no value.
		for (int i = 0; i < 3; i++)
			if ((i != 1 || style == 1) && settings.types[i] > 0 && !check(settings.values[i], false))
				return false;
		return true;
	}
}
