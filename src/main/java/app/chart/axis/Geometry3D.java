package app.chart.axis;

import emo.chart.control.ChartModel;

/** The rotation and projection of 3-D chart points, and where each axis puts its labels. */
public class Geometry3D {
	/** The eye's distance for the perspective, in chart units. */
	private static final double EYE = 400;

	/**
	 * The point turned by the rotation about the vertical axis, then tilted by the elevation, its
	 * screen place (shrunk with the distance under perspective) moved by the offsets.
	 */
	public static Point3D rotate(Point3D p, double offsetX, double offsetY, int rotation, int elevation, boolean perspective) {
		double a = Math.toRadians(rotation), b = Math.toRadians(elevation);
		double x1 = p.getX() * Math.cos(a) + p.getZ() * Math.sin(a), z1 = -p.getX() * Math.sin(a) + p.getZ() * Math.cos(a);
		double y2 = p.getY() * Math.cos(b) + z1 * Math.sin(b), z2 = -p.getY() * Math.sin(b) + z1 * Math.cos(b);
		double f = perspective ? EYE / (EYE + z2) : 1;
		Point3D r = new Point3D(x1, y2, z2);
		r.setScreenLocation(x1 * f + offsetX, y2 * f + offsetY);
		return r;
	}

	public static Point3D[][] rotateAll(Point3D[][] points, double offsetX, double offsetY, int rotation, int elevation,
			boolean perspective) {
		Point3D[][] r = new Point3D[points.length][];
		for (int i = 0; i < points.length; i++) {
			r[i] = new Point3D[points[i].length];
			for (int j = 0; j < points[i].length; j++)
				r[i][j] = rotate(points[i][j], offsetX, offsetY, rotation, elevation, perspective);
		}
		return r;
	}

	/** The place of a chart point on the view's component. */
	public static java.awt.Point project(ChartView3D view, double x, double y, double z) {
		Point3D p = rotate(new Point3D(x, y, z), 0, 0, view.getView().getRotation(), view.getView().getElevation(),
				view.getView().isPerspective());
		double scale = new Projection(view).getScale();
		return new java.awt.Point((int) Math.round(view.getCenterX() + p.getScreenX() * scale),
				(int) Math.round(view.getCenterY() - p.getScreenY() * scale));
	}

	/** Where an axis's labels go: 41 left of the value axis, 44 below the others (42 above, else right). */
	public static int[] getAnchors(ChartModel model, int axis) {
		return new int[] { axis == 1 ? 41 : 44 };
	}
}
