package emo.chart.control;

import emo.doors.Book;

import java.util.HashMap;

/**
 * The data of a chart: categories, series and their values, its book and attributes, and the plot
 * area on its component. A 3-D column chart is type 1, subtype 0.
 */
public class ChartModel {
	public Book book;
	/** The chart's attributes by "axis:key" (29: the label spacing of an axis) and by name. */
	public HashMap attributes = new HashMap();
	private String[] categories, series;
	private double[][] values;
	private PlotArea plotArea = new PlotArea(this);
	private int x, y, plotWidth, plotHeight;

	/** values[s][c]: the value of series s at category c. */
	public ChartModel(Book book, String[] categories, String[] series, double[][] values) {
		this.book = book;
		this.categories = categories;
		this.series = series;
		this.values = values;
		for (int axis : new int[] { 0, 1, 4 })
			attributes.put(axis + ":29", Integer.valueOf(1));
	}

	public int getChartType() {
		return 1;
	}

	public int getSubType() {
		return 0;
	}

	public PlotArea getPlotArea() {
		return plotArea;
	}

	/** The category names, one row per level (one level here). */
	public String[][] getCategoryLabels() {
		return new String[][] { categories };
	}

	public String[] getSeriesNames() {
		return series;
	}

	public double[][] getValues() {
		return values;
	}

	/** Places the plot area on the component. */
	public void setPlotBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		plotWidth = width;
		plotHeight = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getPlotWidth() {
		return plotWidth;
	}

	public int getPlotHeight() {
		return plotHeight;
	}
}
