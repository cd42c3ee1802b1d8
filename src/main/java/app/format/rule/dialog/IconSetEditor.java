/*
 * Edits an icon-set rule: a set chosen from SETS and two percent thresholds, kept in iconSet and
 * in slots 0 and 1 of settings.values, with the third icon taking every other value. icon paints
 * any set's icon on demand for previews. build, read and isInputValid follow the shared editor
 * cycle, but none of the inherited scale columns are built.
 */
package app.format.rule.dialog;

import app.core.sheet.Sheet;

import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/** An icon set: the set, and the two thresholds (percent of the block's span) of its first two icons. */
public class IconSetEditor extends DefaultRuleEditor {
	public static final String[] SETS = { "三向箭头", "三色交通灯", "三个符号" };
	/**
	 * Indexed by icon: 0 green, 1 amber, 2 red.
	 */
	private static final Color[] COLORS = { new Color(0, 150, 60), new Color(230, 180, 0), new Color(210, 40, 40) };
	private EComboBox set;
	private ETextField[] thresholds = new ETextField[2];

	public IconSetEditor(EDialog dialog, Sheet sheet, int style, EComboBox styleCombo) {
		super(dialog, sheet, style, styleCombo);
	}

	/** Icon i (0 the best) of a set, 12 pixels square. */
	public static Icon icon(final int set, final int i) {
		return new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(COLORS[i]);
				// Set 1 is a filled circle, set 0 a triangle, and set 2 a drawn character whose
				// baseline sits 11 pixels down inside the 12 pixel box.
				if (set == 1)
					g.fillOval(x, y, 12, 12);
				else if (set == 0) {
					// Vertex offsets per icon: icon 0 (6,0),(12,12),(0,12) points up, icon 1
					// (0,0),(12,6),(0,12) points right, icon 2 (0,0),(12,0),(6,12) points down.
					int[][] xs = { { 6, 12, 0 }, { 0, 12, 0 }, { 0, 12, 6 } }, ys = { { 0, 12, 12 }, { 0, 6, 12 }, { 0, 0, 12 } };
					int[] px = new int[3], py = new int[3];
					for (int k = 0; k < 3; k++) {
						px[k] = x + xs[i][k];
						py[k] = y + ys[i][k];
					}
					g.fillPolygon(px, py, 3);
				} else
					g.drawString(i == 0 ? "✓" : i == 1 ? "!" : "✗", x + 2, y + 11);
			}

			public int getIconWidth() {
				return 12;
			}

			public int getIconHeight() {
				return 12;
			}
		};
	}

	protected void build() {
		addStyleCombo();
		new ELabel("图标样式(I):", 'I').added(this, 0, 36);
		set = new EComboBox(SETS, 138);
		set.setSelectedIndex(settings.iconSet);
		set.added(this, 90, 32);
		String[] defaults = { "67", "33" };
		for (int i = 0; i < 2; i++) {
			new ELabel("图标" + (i + 1) + "：当值 >= ").added(this, 0, 66 + 30 * i);
			// A fresh rule starts at 67 and 33; otherwise the stored values[0] and values[1] are
			// shown. The rows are 30 pixels apart, at y 62 and 92.
			thresholds[i] = field(fresh ? defaults[i] : settings.values[i], 130, 62 + 30 * i, 60);
			new ELabel("百分比").added(this, 196, 66 + 30 * i);
		}
		new ELabel("图标3：其他值").added(this, 0, 126);
		setPreferredSize(new Dimension(300, 146));
	}

	/**
	 * Empty, since columns is never filled here and there is no middle column.
	 */
	public void switchColorScale(int style) {
	}

	protected void read() {
		settings.iconSet = set.getSelectedIndex();
		for (int i = 0; i < 2; i++)
			settings.values[i] = thresholds[i].getText().trim();
	}

	public boolean isInputValid() {
		read();
		// Both thresholds must be numbers; the && stops at the first failure, so only one warning
		// appears.
		return check(settings.values[0], false) && check(settings.values[1], false);
	}
}
