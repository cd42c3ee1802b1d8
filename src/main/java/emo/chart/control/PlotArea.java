package emo.chart.control;

/**
 * The plot area of a chart: the scale of its value axis (minimum below maximum, a major unit above
 * zero, also for equal or no values), where the category axis crosses it, and the label room.
 */
public class PlotArea {
	private ChartModel model;

	PlotArea(ChartModel model) {
		this.model = model;
	}

	/** The scale of the values: {minimum, maximum, major unit}. */
	public double[] getScale() {
		double lo = 0, hi = 0;
		for (double[] s : model.getValues())
			for (double v : s) {
				lo = Math.min(lo, v);
				hi = Math.max(hi, v);
			}
		if (hi <= lo)
			hi = lo + 1;
		double raw = (hi - lo) / 8, unit = Math.pow(10, Math.floor(Math.log10(raw)));
		unit = raw <= unit ? unit : raw <= 2 * unit ? 2 * unit : raw <= 5 * unit ? 5 * unit : 10 * unit;
		return new double[] { Math.floor(lo / unit) * unit, Math.ceil(hi / unit) * unit, unit };
	}

	/** An axis of the plot area as the grid sees it. */
	public class Axis {
		/** The value the category axis crosses the value axis at: 0, or the nearest end of the scale. */
		public double getCrossValue() {
			double[] s = getScale();
			return Math.max(s[0], Math.min(s[1], 0));
		}
	}

	public Axis getAxis(int index) {
		return new Axis();
	}

	/** Room kept for a label. */
	public int getLabelWidth() {
		return 40;
	}

	public int getLabelHeight() {
		return 16;
	}

	public PlotArea getFormat() {
		return this;
	}

	/** Whether the plot area is laid out automatically: always. */
	public boolean isAuto() {
		return true;
	}
}
