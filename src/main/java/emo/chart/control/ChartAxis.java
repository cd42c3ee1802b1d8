package emo.chart.control;

import app.attr.AttributeUtil;
import app.chart.axis.Point3D;
import app.chart.text.TextLabel;
import app.chart.text.TextUtil;

import emo.commonkit.font.FontInfo;
import emo.ebeans.UIConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
 * An axis of a chart: 0 the categories, 1 the values, 4 the series. Its labels come from the model
 * and are measured in the chart font; category names wider than their slot are wrapped.
 */
public abstract class ChartAxis {
	protected int axisType;
	protected ChartModel model;
	/** The labels (TextLabel), in the order of their index. */
	protected Vector labels = new Vector();
	protected int labelOffset, labelSpacing = 4, labelMargin = 2;
	/** Per row of labels and label: 1 where the row holds no label (the leader lines stop above). */
	protected int[][] labelGrid;
	protected boolean lineDrawn;

	public ChartAxis(ChartModel model, int location) {
		this.model = model;
		axisType = location;
	}

	/** Makes the labels again, after the axis was laid out: category names wrap to the room between their points. */
	public void buildLabels() {
		labels.clear();
		FontInfo font = TextUtil.getFont(getFontAttributes(true), model.book);
		if (axisType == 1) {
			int n = (int) ((getMaximum() - getMinimum()) / getMajorUnit() + .5);
			for (int i = 0; i <= n; i++)
				labels.add(new TextLabel(app.formula.eval.FormulaEngine.formatValue(Double.valueOf(getMinimum() + i * getMajorUnit())), i, font, 0));
		} else {
			String[] names = axisType == 0 ? model.getCategoryLabels()[0] : model.getSeriesNames();
			Point3D[] p = getLabelPoints();
			int slot = p.length < 2 ? 0 : (int) Math.abs(p[1].getScreenX() - p[0].getScreenX()) - labelSpacing;
			for (int i = 0; i < names.length; i++)
				labels.add(new TextLabel(names[i] == null ? "" : names[i], i, font, axisType == 0 ? Math.max(slot, 0) : 0));
		}
		labelGrid = new int[getLabelRowCount()][Math.max(1, labels.size())];
	}

	public boolean isVisible() {
		return true;
	}

	public double getMinimum() {
		return axisType == 1 ? model.getPlotArea().getScale()[0] : 0;
	}

	public double getMaximum() {
		if (axisType == 1)
			return model.getPlotArea().getScale()[1];
		return (axisType == 0 ? model.getCategoryLabels()[0].length : model.getSeriesNames().length) - 1;
	}

	public double getMajorUnit() {
		return axisType == 1 ? model.getPlotArea().getScale()[2] : 1;
	}

	public double getMinorUnit() {
		return getMajorUnit() / 2;
	}

	/** 1: labels shown next to the axis. */
	public int getLabelStyle() {
		return 1;
	}

	/** 1: tick marks outside the plot. */
	public int getTickStyle() {
		return 1;
	}

	/** 0: next to the axis (3 would be low). */
	public int getLabelPosition() {
		return 0;
	}

	/** Every label is shown. */
	public int getLabelInterval() {
		return 1;
	}

	public boolean isReversed() {
		return false;
	}

	/** The font of the labels. */
	public Object getFontAttributes(boolean resolved) {
		return UIConstants.FONT;
	}

	/** The rows the labels take: one level of categories, one row. */
	public int getLabelRowCount() {
		return 1;
	}

	/** The points the labels are placed along; the 3-D axis gives its own. */
	public Point3D[] getLabelPoints() {
		return new Point3D[0];
	}

	/** The axis line from the first to the last label point, in the axis colour or the chart's. */
	public void drawAxisLine(Graphics g, boolean print, int dm, float dx, float dy) {
		Point3D[] p = getLabelPoints();
		if (p.length < 2)
			return;
		int color = AttributeUtil.getAxisAttr(model.book, model.attributes, 131072, axisType, 70);
		g.setColor(new Color(color == -1 ? AttributeUtil.getForeground(model.book, model.attributes) : color));
		g.drawLine((int) (p[0].getScreenX() * dx), (int) (p[0].getScreenY() * dy), (int) (p[p.length - 1].getScreenX() * dx),
				(int) (p[p.length - 1].getScreenY() * dy));
	}

	public boolean isOverLabel(Point p) {
		for (Object o : labels)
			if (((TextLabel) o).contains(p))
				return true;
		return false;
	}

	/** Whether category labels are wrapped into lines: when a name is wider than its slot. */
	public boolean shouldWrapLabels() {
		if (axisType != 0)
			return false;
		for (Object o : labels)
			if (((TextLabel) o).getLineCount() > 1)
				return true;
		return false;
	}

	/** Draws the labels' texts, and the leader lines of wrapped labels. */
	public void paintText(Graphics g, boolean print, int dm, float dx, float dy) {
		g.setColor(new Color(AttributeUtil.getForeground(model.book, model.attributes)));
		for (Object o : labels)
			((TextLabel) o).paint(g);
		if (shouldWrapLabels())
			paintAxisLabels(g, print, dm, dx, dy);
	}

	public Vector getLabels() {
		return labels;
	}

	public void paintLabels(Graphics g, boolean print, int dm, float dx, float dy) {
	}

	public void layoutLabels() {
	}

	protected void paintAxisLabels(Graphics g, boolean print, int dm, float dx, float dy) {
	}

	public boolean isPointerHit(int dm, Point p, float dx, float dy) {
		return false;
	}

	public boolean isPointerOver(int dm, Point p) {
		return false;
	}

	public boolean isLeftAligned() {
		return false;
	}

	public int getLabelX() {
		return 0;
	}

	public void dispose() {
		labels.clear();
	}
}
