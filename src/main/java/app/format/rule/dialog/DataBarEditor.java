/*
 * Edits a data bar rule using only slots 0 and 2 of the inherited type, value and colour arrays,
 * for the shortest and the longest bar; slot 0 of colors holds the bar colour and slot 1 stays
 * empty throughout. build lays two columns out from the settings, read copies them back, and
 * isInputValid reads before it checks.
 */
package app.format.rule.dialog;

import app.core.sheet.Sheet;

import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;

import java.awt.Color;
import java.awt.Dimension;

/** A data bar: the values of the shortest and the longest bar, and the bar's colour. */
public class DataBarEditor extends DefaultRuleEditor {
	public DataBarEditor(EDialog dialog, Sheet sheet, int style, EComboBox styleCombo) {
		super(dialog, sheet, style, styleCombo);
	}

	protected void build() {
		addStyleCombo();
		String[] names = { "最短数据条", "", "最长数据条" };
		// i takes only 0 and 2, so the columns sit at x 0 and 140.
		for (int i = 0; i < 3; i += 2) {
			int x = i * 70;
			new ELabel(names[i]).added(this, x, 34);
			types[i] = new EComboBox(new String[] { i == 2 ? "最高值" : "最低值", "数字", "百分比" }, 130);
			types[i].setSelectedIndex(settings.types[i]);
			types[i].added(this, x, 56);
			values[i] = field(settings.values[i], x, 86, 130);
		}
		new ELabel("条形图颜色:").added(this, 0, 120);
		// A fresh rule starts with a fixed blue instead of the settings' colour.
		colors[0] = colorButton(fresh ? new Color(99, 142, 198) : settings.colors[0], 90, 116);
		setPreferredSize(new Dimension(280, 140));
	}

	/**
	 * Kept empty because this build never fills columns, which the inherited version walks to hide
	 * the middle column.
	 */
	public void switchColorScale(int style) {
	}

	protected void read() {
		for (int i = 0; i < 3; i += 2) {
			settings.types[i] = types[i].getSelectedIndex();
			settings.values[i] = values[i].getText().trim();
		}
		settings.colors[0] = colors[0].getBackground();
	}

	public boolean isInputValid() {
		read();
		// Type 0 (lowest or highest value) needs no number, while types 1 and 2 do; check shows
		// the warning when one fails.
		for (int i = 0; i < 3; i += 2)
			if (settings.types[i] > 0 && !check(settings.values[i], false))
				return false;
		return true;
	}
}
