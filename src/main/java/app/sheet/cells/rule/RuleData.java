package app.sheet.cells.rule;

import app.core.sheet.Sheet;
import app.formula.eval.CellFormulaService;
import app.model.sheet.CellFormat;
import app.model.sheet.CellRule;
import app.util.DocumentRenamer;

import core.sheet.model.CellFormula;

import emo.ss1.iter.CellIterator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A conditional-format rule as the rule dialog edits it: a sheet rule with its style (0 two- and
 * 1 three-colour scale, 2 data bar, 3 icon set, 4 cell value or text, 5 top or bottom, 6 above or
 * below average, 7 unique or duplicate, 8 formula) and its settings. Formula operands are kept
 * in firstOperand and secondOperand, made at the anchor cell.
 */
public class RuleData extends CellRule {
	public static final String[] STYLES = { "双色刻度", "三色刻度", "数据条", "图标集", "单元格值", "排名靠前或靠后", "高于或低于平均值",
			"唯一值或重复值", "公式" };
	private int styleType;
	private RuleSettings settings;

	public RuleData(Sheet sheet, int startRow, int startCol, int endRow, int endCol, int styleType, RuleSettings settings) {
		super(sheet, startRow, startCol, startRow, startCol, endRow, endCol, new CellFormat().withBold(settings.bold));
		this.styleType = styleType;
		this.settings = settings;
	}

	public int getStyleType() {
		return styleType;
	}

	public RuleSettings getSettings() {
		return settings;
	}

	public boolean contains(int r, int c) {
		return r >= getStartRow() && r <= getEndRow() && c >= getStartCol() && c <= getEndCol();
	}

	public String toString() {
		return STYLES[styleType] + "  " + app.sheet.formula.refs.FormulaText.columnName(getStartCol()) + (getStartRow() + 1)
				+ ":" + app.sheet.formula.refs.FormulaText.columnName(getEndCol()) + (getEndRow() + 1);
	}

	/** The numbers of the block, sorted. */
	private ArrayList numbers() {
		ArrayList list = new ArrayList();
		CellIterator it = getSheet().cellIterator(getStartRow(), getStartCol(), getEndRow(), getEndCol());
		while (it.hasNext()) {
			Double d = DocumentRenamer.number(it.next().getContent());
			if (d != null)
				list.add(d);
		}
		Collections.sort(list);
		return list;
	}

	/** An operand at a cell: a formula computed there, else the value typed. */
	private Object operand(int i, int r, int c) {
		Object o = i == 0 ? firstOperand : secondOperand;
		if (o instanceof CellFormula)
			return CellFormulaService.getCellValue((CellFormula) o, getSheet(), r, c);
		return settings.values[i];
	}

	/** The value of a scale or bar point: the lowest or highest number, a number, or a percent of the span. */
	private double point(int i, double min, double max) {
		Double v = DocumentRenamer.number(settings.values[i]);
		if (settings.types[i] == 1 && v != null)
			return v.doubleValue();
		if (settings.types[i] == 2 && v != null)
			return min + (max - min) * v.doubleValue() / 100;
		return i == 0 ? min : max;
	}

	/** Where a number lies between two points, from 0 to 1; 1 when they are equal. */
	private static double fraction(double v, double lo, double hi) {
		return hi <= lo ? 1 : Math.max(0, Math.min(1, (v - lo) / (hi - lo)));
	}

	private static Color mix(Color a, Color b, double f) {
		return new Color((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * f),
				(int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f),
				(int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f));
	}

	/** The colour of a scale at a cell, or null for a cell without a number. */
	public Color scaleColor(int r, int c) {
		Double v = DocumentRenamer.number(getSheet().getCellValue(r, c));
		ArrayList all = numbers();
		if (v == null || styleType > 1 || all.isEmpty())
			return null;
		double min = ((Double) all.get(0)).doubleValue(), max = ((Double) all.get(all.size() - 1)).doubleValue();
		double lo = point(0, min, max), hi = point(2, min, max), x = v.doubleValue();
		if (styleType == 0)
			return mix(settings.colors[0], settings.colors[2], fraction(x, lo, hi));
		double mid = point(1, min, max);
		return x <= mid ? mix(settings.colors[0], settings.colors[1], fraction(x, lo, mid))
				: mix(settings.colors[1], settings.colors[2], fraction(x, mid, hi));
	}

	/** The length of a data bar at a cell as a part of the cell's width (0.1 to 1), or -1. */
	public double barLength(int r, int c) {
		Double v = DocumentRenamer.number(getSheet().getCellValue(r, c));
		ArrayList all = numbers();
		if (v == null || styleType != 2)
			return -1;
		double min = ((Double) all.get(0)).doubleValue(), max = ((Double) all.get(all.size() - 1)).doubleValue();
		return 0.1 + 0.9 * fraction(v.doubleValue(), point(0, min, max), point(2, min, max));
	}

	/** The icon of a cell: 0 at or above the first threshold, 1 at or above the second, else 2; -1 for none. */
	public int icon(int r, int c) {
		Double v = DocumentRenamer.number(getSheet().getCellValue(r, c));
		ArrayList all = numbers();
		if (v == null || styleType != 3)
			return -1;
		double min = ((Double) all.get(0)).doubleValue(), max = ((Double) all.get(all.size() - 1)).doubleValue();
		double p = fraction(v.doubleValue(), min, max) * 100;
		Double t1 = DocumentRenamer.number(settings.values[0]), t2 = DocumentRenamer.number(settings.values[1]);
		return p >= (t1 == null ? 67 : t1.doubleValue()) ? 0 : p >= (t2 == null ? 33 : t2.doubleValue()) ? 1 : 2;
	}

	/** Whether the condition of styles 4 to 8 holds at a cell, so that it takes the rule's format. */
	public boolean holds(int r, int c) {
		Sheet sheet = getSheet();
		Object value = sheet.getCellValue(r, c);
		switch (styleType) {
		case 4:
			if (settings.mode == 1) {
				String t = value == null ? "" : value.toString().toLowerCase(), s = settings.values[0].toLowerCase();
				return settings.op == 0 ? t.contains(s) : settings.op == 1 ? !t.contains(s)
						: settings.op == 2 ? t.startsWith(s) : t.endsWith(s);
			}
			Double x = DocumentRenamer.number(value), a = DocumentRenamer.number(operand(0, r, c)), b = DocumentRenamer.number(operand(1, r, c));
			if (x == null || a == null)
				return value != null && (settings.op == 2 && value.toString().equalsIgnoreCase(String.valueOf(operand(0, r, c)))
						|| settings.op == 3 && !value.toString().equalsIgnoreCase(String.valueOf(operand(0, r, c))));
			double v = x.doubleValue(), lo = a.doubleValue(), hi = b == null ? lo : b.doubleValue();
			switch (settings.op) {
			case 0:
				return v >= Math.min(lo, hi) && v <= Math.max(lo, hi);
			case 1:
				return v < Math.min(lo, hi) || v > Math.max(lo, hi);
			case 2:
				return v == lo;
			case 3:
				return v != lo;
			case 4:
				return v > lo;
			case 5:
				return v < lo;
			case 6:
				return v >= lo;
			default:
				return v <= lo;
			}
		case 5: {
			Double d = DocumentRenamer.number(value);
			ArrayList all = numbers();
			if (d == null || all.isEmpty())
				return false;
			int k = settings.percent ? (int) Math.max(1, Math.floor(all.size() * settings.n / 100.0)) : settings.n;
			k = Math.max(1, Math.min(k, all.size()));
			double edge = ((Double) all.get(settings.flag ? all.size() - k : k - 1)).doubleValue();
			return settings.flag ? d.doubleValue() >= edge : d.doubleValue() <= edge;
		}
		case 6: {
			Double d = DocumentRenamer.number(value);
			ArrayList all = numbers();
			if (d == null || all.isEmpty())
				return false;
			double sum = 0;
			for (Object o : all)
				sum += ((Double) o).doubleValue();
			return settings.flag ? d.doubleValue() > sum / all.size() : d.doubleValue() < sum / all.size();
		}
		case 7: {
			if (value == null)
				return false;
			int same = 0;
			CellIterator it = sheet.cellIterator(getStartRow(), getStartCol(), getEndRow(), getEndCol());
			while (it.hasNext()) {
				Object o = it.next().getContent();
				if (o != null && o.toString().equalsIgnoreCase(value.toString()))
					same++;
			}
			return settings.flag ? same > 1 : same == 1;
		}
		case 8: {
			Object result = operand(0, r, c);
			return Boolean.TRUE.equals(result) || result instanceof Number && ((Number) result).doubleValue() != 0;
		}
		default:
			return false;
		}
	}
}
