/*
 * Finds the pixels per chart unit at which a ChartView3D's rotated box fits its plot area;
 * Geometry3D.project multiplies each rotated point by this scale.
 */
package app.chart.axis;

/** How the chart's box is fitted into its plot area: the scale from chart units to pixels (no offsets). */
public class Projection {
	private double scale;

	public Projection(ChartView3D view) {
		double w = view.getWidth() / 2, h = view.getHeight() / 2, d = view.getDepth() / 2;
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		// Bits 1, 2 and 4 of i choose the sign of x, y and z, so the loop visits all eight corners
		// of the box.
		for (int i = 0; i < 8; i++) {
			Point3D p = Geometry3D.rotate(new Point3D((i & 1) == 0 ? -w : w, (i & 2) == 0 ? -h : h, (i & 4) == 0 ? -d : d), 0, 0,
					view.getView().getRotation(), view.getView().getElevation(), view.getView().isPerspective());
			minX = Math.min(minX, p.getScreenX());
			maxX = Math.max(maxX, p.getScreenX());
			minY = Math.min(minY, p.getScreenY());
			maxY = Math.max(maxY, p.getScreenY());
		}
		// The smaller ratio fits the box both across and down; 0.01 is the floor.
		scale = Math.max(0.01, Math.min(view.getModel().getPlotWidth() / (maxX - minX), view.getModel().getPlotHeight() / (maxY - minY)));
	}

	public double getOffsetX() {
		return 0;
	}

	public double getOffsetY() {
		return 0;
	}

	public double getScale() {
		return scale;
	}
}
