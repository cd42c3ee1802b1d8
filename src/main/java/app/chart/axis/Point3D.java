package app.chart.axis;

/** A point of a 3-D chart, and where it falls on the screen after rotation (before scaling). */
public class Point3D {
	private double x, y, z, screenX, screenY;

	public Point3D(double x, double y, double z) {
		setLocation(x, y, z);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double getScreenX() {
		return screenX;
	}

	public double getScreenY() {
		return screenY;
	}

	public void setLocation(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setScreenLocation(double x, double y) {
		screenX = x;
		screenY = y;
	}
}
