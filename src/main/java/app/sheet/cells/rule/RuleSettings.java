package app.sheet.cells.rule;

import java.awt.Color;

/**
 * What a rule editor sets. Scales and bars: per point (0 lowest, 1 middle, 2 highest) a type
 * (0 lowest or highest value, 1 number, 2 percent), a value and a colour. Icons: the set and two
 * thresholds in percent. Styles 4-8: the mode and operator, the values, top/above/duplicate,
 * count and percent, and the format (fill, font colour, bold).
 */
public class RuleSettings implements java.io.Serializable {
	public int[] types = { 0, 2, 0 };
	public String[] values = { "", "50", "" };
	public Color[] colors = { new Color(248, 105, 107), new Color(255, 235, 132), new Color(99, 190, 123) };
	public int style, iconSet, mode, op, n = 10;
	public boolean flag = true, percent;
	public Color fill = new Color(255, 199, 206), font = new Color(156, 0, 6);
	public boolean bold;

	public RuleSettings copy() {
		RuleSettings s = new RuleSettings();
		s.types = types.clone();
		s.values = values.clone();
		s.colors = colors.clone();
		s.style = style;
		s.iconSet = iconSet;
		s.mode = mode;
		s.op = op;
		s.n = n;
		s.flag = flag;
		s.percent = percent;
		s.fill = fill;
		s.font = font;
		s.bold = bold;
		return s;
	}
}
