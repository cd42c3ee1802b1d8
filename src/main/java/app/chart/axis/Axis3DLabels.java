package app.chart.axis;

import app.chart.text.TextLabel;
import app.chart.text.TextUtil;

import b.frame.base.SheetHelper;

import emo.chart.control.ChartAxis;
import emo.doors.Book;
import emo.ebeans.UIConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * Draws label lines, secondary lines and tick marks for a 3D axis.
 *
 */
public class Axis3DLabels extends ChartAxis {
	/** Labels along the front axis line */
	protected LabelLine frontLabels;
	/** Tick marks along the front axis line */
	protected LabelLine frontTicks;
	/** Labels along the side axis line */
	protected LabelLine sideLabels;
	/** Tick marks along the side axis line */
	protected LabelLine sideTicks;
	/** The chart view this axis belongs to */
	protected ChartView3D chart;
	/** Scale factor for drawing. */
	protected double scale;

	/** Primary row points */
	protected Point3D primaryPoints[][];
	/**
	 * This is reused storage for screen-space copies of one primary row; see transformPoints.
	 */
	protected Point3D transformedCache[];

	/** Secondary row points */
	protected Point3D secondaryPoints[][];

	/** Tick mark row points */
	protected Point3D tertiaryPoints[][];
	protected double offsetX, offsetY;
	protected Point3D originPoint[] = new Point3D[1];
	protected boolean flipped;
	/**
	 * This is the number of tick points per label point, set when the grid is built.
	 */
	private int step;
	/**
	 * This holds the result of computeInPlane from the last refresh.
	 */
	protected boolean planar;

	protected Point3D[] unusedPoints;
	protected Point3D[] unusedRow;

	/**
	 * Constructor. Parameters represent the chart on which the axis is based.
	 * location defines where the axis is located (x, y, z).
	 */
	public Axis3DLabels(ChartView3D cv, int location) {
		super(cv.getModel(), location);
		chart = cv;
	
	}

	/**
	 * Constructor. Parameters represent the chart on which the axis is based,
	 * the location of the axis and whether the axis is flipped.
	 */
	public Axis3DLabels(ChartView3D cv, int location, boolean flip) {
		super(cv.getModel(), location);
		chart = cv;
		flipped = flip;
		refresh();

	}
	
	/**
	 * Reinitializes the axis for the given chart view, location and flip state.
	 */
	 public void reinit(ChartView3D cv, int location, boolean flip){
		   // This sets the axis type directly and then rebuilds everything through refresh().
		   chart = cv;
			axisType = location;
			flipped = flip;
		   refresh();
	 }

	/**
	 * Checks to see whether the pointer was over the axis.
	 * 
	 * @param pointer
	 *            the mouse location
	 * @param x
	 *            X scaling factor
	 * @param y
	 *            Y scaling factor
	 * @return True if Pointer is over axis
	 */
	public boolean hitTest(int pos, Point pointer, float x, float y) {		
		int type = chart.getModel().getChartType();
		int sub = chart.getModel().getSubType();

		// 3-D
		if (sub > 2 && sub != 6 && type != 0 && type != 5
				&& type != 13) {

			if (axisType == 0) {
				if (isNearEdge(pointer, 0) || isNearEdge(pointer, 1))
					return true;
				return false;
			}

			else {
				return isNearEdge(pointer, 0);
			}
		}

		// Planar
		else {
			if ((axisType == 1)) {
				return isNearEdge(pointer, 0);
			}

			// When not flipped, the axis counts as hit only if its two primary rows start more
			// than 1 unit apart in X.
			if (!flipped) {
				if ((Math.abs(primaryPoints[0][0].getX()
						- primaryPoints[1][0].getX()) > 1)) {

					return isNearEdge(pointer, 0);
				}
			} else {
				if (isNearEdge(pointer, 0) || isNearEdge(pointer, 1)) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Checks whether the pointer lies on the given primary axis line.
	 * 
	 * @param pointer
	 *            the mouse location
	 * @param line
	 *            which primary axis line to test {0,1}
	 * @return True if Pointer is over the primary edge
	 */
	private boolean isNearEdge(Point pointer, int line) {
		int size = primaryPoints[line].length;
		// The cached array is read before any other transformPoints call, because the next such
		// call would overwrite it.
		Point3D[] first = transformPoints(line);

		// Check points along the line
		double len = Math.sqrt(Math.pow(first[0].getScreenX()
				- first[size - 1].getScreenX(), 2)
				+ Math.pow(first[0].getScreenY() - first[size - 1].getScreenY(),
						2));
		double len2 = Math
				.sqrt(Math.pow(first[0].getScreenX() - pointer.getX(), 2)
						+ Math.pow(
								first[0].getScreenY() - pointer.getY(), 2))
				+ Math.sqrt(Math.pow(first[size - 1].getScreenX()
						- pointer.getX(), 2)
						+ Math.pow(first[size - 1].getScreenY()
								- pointer.getY(), 2));
		len2 -= len;
		if (Math.abs(len2) < 0.1) {
			return true;
		}

		// Otherwise defer to the label hit test
		return isOverLabel(pointer);
	}

	/**
	 * Draws the axis line if needed, then the labels and tick marks of the
	 * axis.
	 */
	@Override
	public void paintLabels(Graphics graphics, boolean print, int dm, float dx, float dy) {
		// determine if an axis line needs to be drawn
		if ((axisType == 1) || flipped) {

			// The axis line is skipped for axis 1 only in a straight-on view: elevation of ±90,
			// rotation 0 and no perspective.
			if (!(((axisType == 1) && Math.abs(this.chart
					.getView().getElevation()) == 90) && chart.getView()
					.getRotation() == 0 && !chart.getView().isPerspective())) {
				this.lineDrawn = true;
				drawAxisLine(graphics, print, dm, dx, dy);
			}
		}

		// The stroke is saved here and restored at the end, because the label lines may change it
		// while drawing.
		Stroke acc = ((Graphics2D) graphics).getStroke();

		int color = app.attr.AttributeUtil.getAxisAttr(chart.getModel().book, chart.getModel()
				.attributes, 131072, axisType, 70);
		int bg = app.attr.AttributeUtil.getBackground(chart.getModel().book, chart.getModel().attributes);
		int type = chart.getModel().getChartType();
		int sub = chart.getModel().getSubType();

		// 3-D Lines
		if ((sub > 2 && sub != 6) && type != 0 && type != 5
				&& type != 13) {

			// Draw the front labels and ticks for Y axis
			drawPrimaryLabels(graphics, chart.getModel().book, -10, color,
					print, dm, bg, dx, dy);

			// Draw the side labels and ticks for Y axis
			if (axisType == 0) {
				drawSecondaryLabels(graphics, chart.getModel().book,
						-10, color, print, dm, bg, dx, dy);
			}

		}

		// 2-D lines
		else // All X axis, plus Y axis if ALT
		{
			// Show Z lines if Y is ALT
			if ((axisType == 0) || axisType == 4) {
				if (flipped) {
					drawPrimaryLabels(graphics, chart.getModel().book,
							-10, color, print, dm, bg, dx, dy);
					drawSecondaryLabels(graphics, chart.getModel()
							.book, -10, color, print, dm, bg,
							dx, dy);
				} else if (Math.abs(primaryPoints[0][0].getX()
						- primaryPoints[1][0].getX()) > 1) {

					drawPrimaryLabels(graphics, chart.getModel().book,
							-10, color, print, dm, bg, dx, dy);
				}
			} else
			// Show labels and secondary lines
			if (axisType == 1)
				drawPrimaryLabels(graphics, chart.getModel().book, -10, color,
						print, dm, bg, dx, dy);
		}
		((Graphics2D) graphics).setStroke(acc);
	}

	/**
	 * Draws a square handle at each end of the primary axis line.
	 * 
	 * @param graphics
	 *            - the graphics for drawing.
	 */
	public void drawHandles(Graphics graphics, float x, float y) 
	{
		int type = chart.getModel().getChartType();
		int sub = chart.getModel().getSubType();

		if (!isVisible())
			return;
		// no handles on axis 4 for these chart types
		if (axisType == 4 && (sub < 6 && type != 5 && type != 13
				|| ( type == 5 && sub != 3 ))) 
			return;
		
		// XOR mode makes drawing the same handles a second time erase them.
		graphics.setXORMode(Color.white);
		
		// Each handle is a 6 px square centred on an end of the primary line, then multiplied by
		// the x and y factors.
		int handleSize = 3;
		int size = primaryPoints[0].length;

		double start_x = primaryPoints[0][0].getScreenX()
				* scale + chart.getCenterX();
		double end_x = primaryPoints[0][size - 1].getScreenX()
				* scale + chart.getCenterX();
		double start_y = chart.getCenterY()
				- primaryPoints[0][0].getScreenY() * scale;
		double end_y = chart.getCenterY()
				- primaryPoints[0][size - 1].getScreenY() * scale;

		emo.chart.control.DrawUtil.drawHandle(graphics, (int) ((start_x - handleSize) * x),
				(int) ((start_y - handleSize) * y),
				(int) (handleSize * 2 * x),
				(int) (handleSize * 2 * y));

		emo.chart.control.DrawUtil.drawHandle(graphics, (int) ((end_x - handleSize) * x),
				(int) ((end_y - handleSize) * y),
				(int) (handleSize * 2 * x),
				(int) (handleSize * 2 * y));
	}

	/**
	 * Draw strings and tick marks along the primary axis line.
	 * 
	 * @param g
	 *            the Graphics to be drawn to.
	 * @param book
	 *            the book to which the labels relate.
	 */
	private void drawPrimaryLabels(Graphics g, Book book, int x,
			int y, boolean print, int dm, int pos, float sx, float sy) 
	{
		int aface = app.attr.AttributeUtil
				.getForeground(model.book, model.attributes);
		
		// Draw the labels and ticks
		frontLabels.draw(g, book, x, y, print, dm, pos,
				sx, sy, false, 1, aface);
		frontTicks.draw(g, book, x, y, print, dm, pos, sx, sy,
				true, step, aface);
	}

	/**
	 * Draw strings and tick marks along the axis line 2.
	 * 
	 * @param g
	 *            the Graphics to be drawn to.
	 * @param book
	 *            the book to which the labels relate.
	 */
	private void drawSecondaryLabels(Graphics g, Book book,
			int x, int y, boolean print, int dm, int pos, float sx, float sy) 
	{
		int afaces = app.attr.AttributeUtil.getForeground(model.book, model.attributes);
		sideLabels.draw(g, book, x, y, print, dm, pos, sx,
				sy, false, 1, afaces);
		sideTicks.draw(g, book, x, y, print, dm, pos, sx, sy,
				true, step, afaces);
	}

	/**
	 * Calculates offset, scale and origin point.
	 */
	protected void updateTransform() {
		Projection transform = new Projection(chart);
		offsetX = transform.getOffsetX();
		offsetY = transform.getOffsetY();
		scale = transform.getScale();
		// The origin is rotated with the negated rotation. computeInPlane compares the resulting X
		// and Z with the half width and half depth.
		originPoint[0] = new Point3D(0, 0,
				-offsetY);
		originPoint[0] = Geometry3D.rotate(originPoint[0],
				offsetX, offsetY, -chart.getView().getRotation(),
				chart.getView().getElevation(), chart.getView().isPerspective());
	}

	/**
	 * Calculate the points of the primary, secondary and tertiary row variables
	 * without transforming the points, i.e. non-scaled and centered at origin.
	 */
	protected void buildGrid() {
		int type = chart.getModel().getChartType();
		int sub = chart.getModel().getSubType();

		// Linear
		if ((sub >= 3 && sub <= 5) && type != 0 && type != 5
				&& type != 13) {
			buildLinearGrid();
		}

		// Normal
		else {
			buildAngledGrid();
		}
	}

	/**
	 * Build grid for 3-D charts with subtypes 3 to 5.
	 */
	private void buildLinearGrid() {

		// The following code generates a set of points: Primary Points
		// (axis line) Secondary points (labels) Tertiary
		// points (tick marks)
		double center = chart.getModel().getPlotArea().getAxis(0)
				.getCrossValue();
		int spacing = app.attr.AttributeUtil.getAxisAttrOrDefault(model.book, model.attributes, 131072, axisType,
				29, -136);

		// X axis points
		if (axisType == 1) {
			// This is the pixel distance between major points. For example major 20 over a range
			// of 100 on a width of 400 gives 80.
			double xspace = ((getMajorUnit() / (getMaximum() - getMinimum())) * chart
					.getWidth());
			double zspace = ((getMinorUnit() / (getMaximum() - getMinimum())) * chart
					.getWidth());

			//
			int size1 = (int) (((getMaximum() - getMinimum()) / getMajorUnit()) + .5) + 1;
			int size2 = (int) (((getMaximum() - getMinimum()) / getMinorUnit()) + .5) + 1;
			primaryPoints = new Point3D[1][size1];
			secondaryPoints = new Point3D[1][size1];
			tertiaryPoints = new Point3D[1][size2];

			double pos_y = 0;
			double pos_x;
			double pos_z;

			pos_y = -(chart.getHeight() / 2);
			pos_z = -(chart.getDepth() / 2);

			for (int i = 0; i < size1; i++) {
				pos_x = (i * xspace) - (chart.getWidth() / 2);
				primaryPoints[0][i] = new Point3D(pos_x, pos_y,
						pos_z);
				secondaryPoints[0][i] = new Point3D(pos_x,
						pos_y, pos_z);
			}
			for (int i = 0; i < size2; i++) {
				pos_x = (i * zspace) - (chart.getWidth() / 2);
				tertiaryPoints[0][i] = new Point3D(pos_x, pos_y,
						pos_z);
			}
			// Set the step for side ticks
			step = (size2 - 1) / (size1 - 1);
		}

		// Y axis points
		if (axisType == 0) {

			{
				int size1 = chart.getView().getCategoryCount() + 1;
				// spacing must be at least 1, because the integer divisions throw when it is 0.
				// With 10 categories and spacing 2 there are 11 boundary points, 6 label points
				// and 11 tick points.
				int size2 = chart.getView().getCategoryCount() / spacing + 1;
				int size3 = (chart.getView().getCategoryCount() * 2) / spacing + 1;
				primaryPoints = new Point3D[2][size1];
				secondaryPoints = new Point3D[2][size2];
				tertiaryPoints = new Point3D[2][size3];

				double y = 0, z;
				double pos_x = (chart.valueToY(center) * chart
						.getWidth())
						/ chart.getHeight();

				// Build front line
				z = -(chart.getDepth() / 2);

				for (int i = 0; i < size1; i++) {
					y = (i * chart.getHeight())
							/ (size1 - 1)
							- (chart.getHeight() / 2);
					// Row 0 runs at the X position of the value axis crossing; row 1 runs along
					// the left edge of the plot.
					primaryPoints[0][i] = new Point3D(pos_x, y, z);
					primaryPoints[1][i] = new Point3D(
							-(chart.getWidth() / 2), y, z);
				}
				for (int i = 0; i < size2; i++) {
					y = (i * chart.getHeight())
							/ (size2 - 1)
							- (chart.getHeight() / 2);
					secondaryPoints[0][i] = new Point3D(pos_x,
							y, z);
					secondaryPoints[1][i] = new Point3D(
							-(chart.getWidth() / 2), y, z);
				}
				for (int i = 0; i < size3; i++) {
					y = (i * chart.getHeight())
							/ (size3 - 1)
							- (chart.getHeight() / 2);
					tertiaryPoints[0][i] = new Point3D(pos_x,
							y, z);
					tertiaryPoints[1][i] = new Point3D(
							-(chart.getWidth() / 2), y, z);
				}
				// Set the step for side ticks
				step = 2;

			}
		}

		if (axisType == 4) {

			int size1 = chart.getView().getSeriesCount() + 1;
			int size2 = chart.getView().getSeriesCount()
					/ spacing + 1;
			int size3 = (chart.getView().getSeriesCount() * 2)
					/ spacing + 1;
			primaryPoints = new Point3D[1][size1];
			secondaryPoints = new Point3D[1][size2];
			tertiaryPoints = new Point3D[1][size3];

			// Every point of axis 4 in the linear grid lies at the same corner, so its row has no
			// length on screen.
			double x = (chart.getWidth() / 2);
			double y = -(chart.getHeight() / 2);
			double z = (chart.getDepth() / 2);

			for (int i = 0; i < size1; i++) {
				primaryPoints[0][i] = new Point3D(x, y, z);
			}
			for (int i = 0; i < size2; i++) {
				secondaryPoints[0][i] = new Point3D(x, y, z);
			}
			for (int i = 0; i < size3; i++) {
				tertiaryPoints[0][i] = new Point3D(x, y, z);
			}

			// Set the step for side ticks
			step = 2;
		}
	}

	/**
	 * Build grid for all other charts.
	 */
	private void buildAngledGrid() {

		// The following code generates a set of points: Primary Points
		// (axis line) Secondary points (labels) Tertiary
		// points (tick marks)
		double center = chart.getModel().getPlotArea().getAxis(0)
				.getCrossValue();
		int spacing = app.attr.AttributeUtil.getAxisAttrOrDefault(model.book, model.attributes, 131072, axisType,
				29, -136);
		int type = chart.getModel().getChartType();

		if (axisType == 0) {
			int size1;

			size1 = chart.getView().getCategoryCount();
			// Types 5 and 13 place one point per category rather than one per boundary, so the
			// counts are reduced by one below. Raising the count to at least 2 keeps size2 - 1
			// from becoming 0 in the divisions that follow.
			if ((type == 5 || type == 13)
					&& size1 < 2)
				size1 = 2;

			int size2 = size1 + 1;
			int size3 = size1 / spacing + 1;
			int size4 = (size1 * 2) / spacing + 1;
			if (type == 5 || type == 13) {
				size2 = size2 - 1;
				size3 = size3 - 1;
				size4 = size4 - 1;
			}
			primaryPoints = new Point3D[2][size2];
			secondaryPoints = new Point3D[2][size3];
			tertiaryPoints = new Point3D[2][size4];

			double x, z = 0;

			// initialize primary points

			for (int i = 0; i < size2; i++) {

				x = ((i * chart.getWidth()) / (size2 - 1))
						- chart.getWidth() / 2;

				// From rotations 0 to 90 and 270 upward the axis runs along the near face (z =
				// -depth/2). Otherwise it moves to the far face.
				if ((chart.getView().getRotation() >= 0 && chart
						.getView().getRotation() < 90)
						|| chart.getView().getRotation() >= 270) {
					z = -(chart.getDepth() / 2);
				} else {
					z = chart.getDepth() / 2;
				}

				// Row 0 runs at the crossing value; row 1 runs along the bottom of the plot.
				primaryPoints[0][i] = new Point3D(x,
						chart.valueToY(center), z);
				primaryPoints[1][i] = new Point3D(x,
						-(chart.getHeight() / 2), z);
			}

			// initialize secondary points
			for (int i = 0; i < size3; i++) {

				// Label points fall on every spacing-th category boundary. Tick points below use
				// half that spacing, so there are twice as many, which matches step = 2.
				x = ((i * spacing * chart.getWidth()) / (size2 - 1))
						- chart.getWidth() / 2;

				if ((chart.getView().getRotation() >= 0 && chart
						.getView().getRotation() < 90)
						|| chart.getView().getRotation() >= 270) {
					z = -(chart.getDepth() / 2);
				} else {
					z = chart.getDepth() / 2;
				}

				secondaryPoints[0][i] = new Point3D(x,
						chart.valueToY(center), z);
				secondaryPoints[1][i] = new Point3D(x,
						-(chart.getHeight() / 2), z);
			}

			// initialize tertiary points
			for (int i = 0; i < size4; i++) {

				x = ((i * spacing * 0.5 * chart.getWidth()) / (size2 - 1))
						- chart.getWidth() / 2;

				if ((chart.getView().getRotation() >= 0 && chart
						.getView().getRotation() < 90)
						|| chart.getView().getRotation() >= 270) {
					z = -(chart.getDepth() / 2);
				} else {
					z = chart.getDepth() / 2;
				}

				tertiaryPoints[0][i] = new Point3D(x,
						chart.valueToY(center), z);
				tertiaryPoints[1][i] = new Point3D(x,
						-(chart.getHeight() / 2), z);
			}
			step = 2;
		}

		else if (axisType == 4) {
			int size1 = chart.getView().getSeriesCount() + 1;
			int size2 = chart.getView().getSeriesCount()
					/ spacing + 1;
			int size3 = (chart.getView().getSeriesCount() * 2)
					/ spacing + 1;

			if (type == 13) {
				size1 = size1 - 1;
				size2 = size2 - 1;
				size3 = size3 - 1;
			}

			primaryPoints = new Point3D[2][size1];
			secondaryPoints = new Point3D[2][size2];
			tertiaryPoints = new Point3D[2][size3];

			double x = 0, z;

			// initialize primary points
			for (int i = 0; i < size1; i++) {

				z = (i * chart.getDepth()) / (size1 - 1)
						- (chart.getDepth() / 2);

				// From rotations 0 to 180, or exactly 360, the Z axis sits on the +width/2 side.
				// Otherwise it sits on the -width/2 side.
				if ((chart.getView().getRotation() >= 0 && chart
						.getView().getRotation() < 180)
						|| chart.getView().getRotation() == 360) {
					x = (chart.getWidth() / 2);
				} else {
					x = -(chart.getWidth() / 2);
				}

				primaryPoints[0][i] = new Point3D(x,
						chart.valueToY(center), z);

				primaryPoints[1][i] = new Point3D(x,
						-(chart.getHeight() / 2), z);
			}

			// initialize secondary points
			for (int i = 0; i < size2; i++) {

				z = (i * spacing * chart.getDepth()) / (size1 - 1)
						- (chart.getDepth() / 2);

				if ((chart.getView().getRotation() >= 0 && chart
						.getView().getRotation() < 180)
						|| chart.getView().getRotation() == 360) {
					x = (chart.getWidth() / 2);
				} else {
					x = -(chart.getWidth() / 2);
				}

				secondaryPoints[0][i] = new Point3D(x,
						chart.valueToY(center), z);
				secondaryPoints[1][i] = new Point3D(x,
						-(chart.getHeight() / 2), z);
			}

			// initialize tertiary points
			for (int i = 0; i < size3; i++) {

				z = (i * spacing * 0.5 * chart.getDepth()) / (size1 - 1)
						- (chart.getDepth() / 2);

				if ((chart.getView().getRotation() >= 0 && chart
						.getView().getRotation() < 180)
						|| chart.getView().getRotation() == 360) {
					x = (chart.getWidth() / 2);
				} else {
					x = -(chart.getWidth() / 2);
				}

				tertiaryPoints[0][i] = new Point3D(x,
						chart.valueToY(center), z);

				tertiaryPoints[1][i] = new Point3D(x,
						-(chart.getHeight() / 2), z);
			}
			step = 2;
		}

		// X axis points
		if (axisType == 1) {

			double xspace = ((getMajorUnit() / (getMaximum() - getMinimum())) * chart
					.getHeight());
			double zspace = ((getMinorUnit() / (getMaximum() - getMinimum())) * chart
					.getHeight());

			int size1 = (int) (((getMaximum() - getMinimum()) / getMajorUnit()) + .5) + 1;
			int size2 = (int) (((getMaximum() - getMinimum()) / getMinorUnit()) + .5) + 1;
			primaryPoints = new Point3D[1][size1];
			secondaryPoints = new Point3D[1][size1];
			tertiaryPoints = new Point3D[1][size2];

			double pos_y;
			double pos_x = (chart.getWidth() / 2);
			double pos_z = (chart.getDepth() / 2);

			// Pick the corner by rotation
			if ((chart.getView().getRotation() < 45 && chart.getView().getRotation() >= 0)
					|| chart.getView().getRotation() == 360) {
				pos_x = -pos_x;
				pos_z = -pos_z;
			} else if (chart.getView().getRotation() >= 90
					&& chart.getView().getRotation() < 135) {
				pos_z = -pos_z;
			} else if (chart.getView().getRotation() >= 135
					&& chart.getView().getRotation() < 180) {
				pos_x = -pos_x;
			} else if (chart.getView().getRotation() >= 225
					&& chart.getView().getRotation() < 270) {
				pos_x = -pos_x;
				pos_z = -pos_z;
			} else if (chart.getView().getRotation() >= 270
					&& chart.getView().getRotation() < 315) {
				pos_x = -pos_x;
			} else if (chart.getView().getRotation() >= 315
					&& chart.getView().getRotation() < 360) {
				pos_z = -pos_z;
			}

			for (int i = 0; i < size1; i++) {
				pos_y = (i * xspace) - (chart.getHeight() / 2);
				primaryPoints[0][i] = new Point3D(pos_x, pos_y,
						pos_z);
				secondaryPoints[0][i] = new Point3D(pos_x,
						pos_y, pos_z);
			}
			for (int i = 0; i < size2; i++) {
				pos_y = (i * zspace) - (chart.getHeight() / 2);
				tertiaryPoints[0][i] = new Point3D(pos_x, pos_y,
						pos_z);
			}
			// Set the step for side ticks
			step = (size2 - 1) / (size1 - 1);
		}
	}

	/** Apply the current rotation to the Axis row points. */
	protected void applyRotation() {
		// The unrotated grid is replaced by the rotated points. The screen coordinates that later
		// steps read come from here.
		primaryPoints = Geometry3D.rotateAll(primaryPoints,
				offsetX, offsetY, chart.getView().getRotation(),
				chart.getView().getElevation(), chart.getView().isPerspective());
		secondaryPoints = Geometry3D.rotateAll(secondaryPoints,
				offsetX, offsetY, chart.getView().getRotation(),
				chart.getView().getElevation(), chart.getView().isPerspective());
		tertiaryPoints = Geometry3D.rotateAll(tertiaryPoints,
				offsetX, offsetY, chart.getView().getRotation(),
				chart.getView().getElevation(), chart.getView().isPerspective());

	}

	/**
	 * Recomputes the transform, the axis points and the label lines used for
	 * drawing and mouse hit calculations.
	 */
	public void refresh() {
		// Order matters here. applyRotation needs offsetX and offsetY from updateTransform,
		// computeInPlane needs originPoint, and the label lines need the rotated points and the
		// current scale.
		updateTransform();
		buildGrid();
		applyRotation();

		// Determine if the axis is in plane
		planar = computeInPlane();

		// Front lines
		int angle = Geometry3D.getAnchors(chart.getModel(),
				axisType)[0];
		frontLabels = new LabelLine(secondaryPoints[0],
				primaryPoints[0], chart.getCenterX(), chart.getCenterY(), scale, angle,
				getLabelStyle());
		frontTicks = new LabelLine(tertiaryPoints[0],
				primaryPoints[0], chart.getCenterX(), chart.getCenterY(), scale, angle,
				getTickStyle());

		// Side Lines
		if (axisType == 0 || axisType == 4) {
			int type = chart.getModel().getChartType();
			int sub = chart.getModel().getSubType();
			// 2-D side labels
			if (!(sub > 2 && sub != 6) || type == 0 || type == 5
					|| type == 13) {
				sideLabels = new LabelLine(secondaryPoints[1],
						primaryPoints[1], chart.getCenterX(), chart
								.getCenterY(), scale, angle, getLabelStyle());
				sideTicks = new LabelLine(tertiaryPoints[1],
						primaryPoints[1], chart.getCenterX(), chart
								.getCenterY(), scale, angle, getTickStyle());
			}

			// 3-D side labels
			else {
				// only for the Y axis
				if (axisType == 0) {
					sideLabels = new LabelLine(secondaryPoints[1],
							primaryPoints[1], chart.getCenterX(), chart
									.getCenterY(), scale, angle, getLabelStyle());
					sideTicks = new LabelLine(tertiaryPoints[1],
							primaryPoints[1], chart.getCenterX(), chart
									.getCenterY(), scale, angle, getTickStyle());
				}
			}
		}
	}

	/**
	 * Checks whether the rotated origin lies within the chart bounds. Applies
	 * to Side axes 0 (Y) and 4 (Z) only.
	 * 
	 * @return True in plane
	 */
	private boolean computeInPlane() {
		double origin_z = Math.abs(originPoint[0]
				.getZ());
		double origin_x = Math.abs(originPoint[0]
				.getX());

		// Only axes 0 and 4 can be in plane; every other axis returns false.
		if (axisType == 0 && origin_z < chart.getDepth() / 2) {
			return true;
		}
		if (axisType == 4 && origin_x < chart.getWidth() / 2) {
			return true;
		}
		return false;
	}

	public boolean isInPlane() {
		return planar;
	}

	/**
	 * Returns the labels on the axis so that they can be rendered further.
	 * 
	 * @return an array of Point3D labels
	 */
	public Point3D[] getLabelPoints() {
		// The last row is used by default. Label position 3 on axes 0 and 4 uses row 0 instead.
		int index = primaryPoints.length - 1;
		if ((axisType == 0 || axisType == 4) && getLabelPosition() == 3)
			index = 0;
		return transformPoints(index);
	}

	/**
	 * @return a array of coordinates for the axis labels in the last row.
	 */
	public Point3D[] getLastPoints() {
		return transformPoints(primaryPoints.length - 1);
	}

	/**
	 * Returns the shared transformedCache array, not a copy: every later call to transformPoints,
	 * getLabelPoints, getLastPoints or isNearEdge overwrites its contents. A new array is made
	 * only when the row length changes; otherwise the existing points are updated in place.
	 */
	private Point3D[] transformPoints(int index) {
		int size = primaryPoints[index].length;
		if (transformedCache == null || transformedCache.length != size) {
			transformedCache = new Point3D[size];
			for (int i = 0; i < size; i++) {
				transformedCache[i] = new Point3D(primaryPoints[index][i].getX(),
						primaryPoints[index][i].getY(), primaryPoints[index][i].getZ());
				// Screen coordinates are scaled and then offset from the chart centre, with Y
				// flipped so it grows downward. For example centerX 200, scale 2 and screenX 10
				// give 220; centerY 150 and screenY 10 give 130.
				transformedCache[i].setScreenLocation(primaryPoints[index][i].getScreenX() * scale
						+ chart.getCenterX(), chart.getCenterY() - primaryPoints[index][i].getScreenY()
						* scale);
			}
		} else {
			for (int i = 0; i < size; i++) {
				transformedCache[i].setLocation(primaryPoints[index][i].getX(), primaryPoints[index][i].getY(),
						primaryPoints[index][i].getZ());
				transformedCache[i].setScreenLocation(primaryPoints[index][i].getScreenX() * scale
						+ chart.getCenterX(), chart.getCenterY() - primaryPoints[index][i].getScreenY()
						* scale);
			}
		}
		return transformedCache;
	}

	public Point3D[] getTertiaryRow() {
		return tertiaryPoints[1];
	}

	/**
	 * Places the axis labels.
	 */
	@Override
	public void layoutLabels() {
		if (!isVisible())
			return;
		if (shouldWrapLabels()) {
			placeLabelsWrapped();
		} else {
			placeLabelsSimple();
		}
	}

	/**
	 * Positions each label beside its point on the axis line.
	 */
	private void placeLabelsSimple() {
		int anchors[] = Geometry3D.getAnchors(model, axisType);
		int numOfLabels = labels.size();
		Point3D[] points = getLabelPoints();
		int end = points.length;
		// This local step shadows the field. Label i reads point i*step, and i*step+1 in the
		// midpoint case, so these indices must stay below end.
		int step = axisType == 1 ? 1 : getLabelInterval();
		for (int i = 0; i < numOfLabels; i++) {
			TextLabel tl = (TextLabel) labels.get(i);
			double anchorX;
			double anchorY;
			// These cases anchor a label on a point itself. All other cases anchor it midway
			// between two neighbouring boundary points. For example, points at screen X 0 and 40
			// anchor the label at 20.
			if (axisType == 1 || model.getChartType() == 13 || (model.getChartType() == 5 && axisType == 0)) {
				if (isReversed()) {
					// When reversed, label 0 uses the last point (and the one before it for
					// midpoints).
					anchorX = points[end - i * step - 1].getScreenX();
					anchorY = points[end - i * step - 1].getScreenY();
				}
				else {
					anchorX = points[i * step].getScreenX();
					anchorY = points[i * step].getScreenY();
				}
			} else {
				if (isReversed()) {
					anchorX = (points[end - i * step - 1].getScreenX() + points[end - i * step - 2]
							.getScreenX()) / 2.0;
					anchorY = (points[end - i * step - 1].getScreenY() + points[end - i * step - 2]
							.getScreenY()) / 2.0;
				}
				else {
					anchorX = (points[i * step].getScreenX() + points[i * step + 1].getScreenX()) / 2.0;
					anchorY = (points[i * step].getScreenY() + points[i * step + 1].getScreenY()) / 2.0;
				}
			}
			double xoffset = 2.0;
			switch (anchors[0]) {
			// The label is centred horizontally, with its top 2 px plus labelOffset below the
			// anchor.
			case 44:
				tl.setLocation(
						(int) (anchorX - tl.getWidth() / 2.0), 
						(int) (anchorY + 2.0) + labelOffset
				);
				break;
			// The label is centred horizontally, with its bottom 2 px plus labelOffset above the
			// anchor.
			case 42:
				tl.setLocation(
						(int) (anchorX - tl.getWidth() / 2.0),
						(int) (anchorY - tl.getHeight() - 2.0) - labelOffset
				);
				break;
			// The label ends xoffset plus labelOffset to the left of the anchor and is centred
			// vertically.
			case 41:
				tl.setLocation(
						(int) (anchorX - tl.getWidth() - xoffset) - labelOffset,
						(int) (anchorY - tl.getHeight() / 2.0)
				);
				break;
			default:
				tl.setLocation(
						(int) (anchorX + xoffset) + labelOffset,
						(int) (anchorY - tl.getHeight() / 2.0)
				);
				break;
			}
		}
	}

	/**
	 * Positions the labels in rows when they are wrapped.
	 */
	private void placeLabelsWrapped() {
		int[] anchors = Geometry3D.getAnchors(model, 0);
		Point3D[] points = getLabelPoints();
		int end = points.length;
		int numOfLabels = labels.size();
		String values[][] = model.getCategoryLabels();
		// The last max labels form the row nearest the axis. max is the number of category labels,
		// capped at the maximum plus one. For example, 20 labels with a maximum of 9 give 10.
		int max = values[0].length - 1 > (int) getMaximum() ? (int) getMaximum() + 1
				: values[0].length;
		double anchorX = 0;
		double anchorY = 0;
		emo.commonkit.font.FontInfo font = TextUtil.getFont(getFontAttributes(true),
				model.book);
		int rows = getLabelRowCount();
		int cols = values[0].length;
		int columnCount = 0;
		int rowCount = rows - 1;
		// Each row further out adds one font height plus half the label spacing plus the offset.
		// For example, font height 12, spacing 4, offset 0, margin 3 and 3 rows give (12 + 2) * 1
		// + 3 = 17.
		int rowOffset = (font.getHeight() + labelSpacing / 2 + labelOffset)
				* (rowCount - 1) + labelMargin;
		int numOfLabels2 = labels.size();
		for (int i = 0; i < numOfLabels2 - max; i++) {
			TextLabel tl;
			// After cols labels the next row begins, one row closer to the axis.
			if (columnCount == cols) {
				columnCount = 0;
				rowCount--;
				if (rowCount > 0)
					rowOffset = (font.getHeight() + labelSpacing / 2 + labelOffset)
							* (rowCount - 1) + labelMargin;
			}
			columnCount++;
			tl = (TextLabel) labels.elementAt(i);

			if (isReversed()) {
				anchorX = (int) ((points[end - (int) (tl.getIndex() + .5)
						- 1].getScreenX() + points[end - (int) tl.getIndex() - 2]
						.getScreenX()) / 2.0);
				anchorY = (int) ((points[end - (int) tl.getIndex() - 1]
						.getScreenY() + points[end - (int) tl.getIndex() - 2].getScreenY()) / 2.0);
			} else {
				anchorX = (int) ((points[(int) (tl.getIndex() + .5)]
						.getScreenX() + points[(int) tl.getIndex() + 1].getScreenX()) / 2.0);
				anchorY = (int) ((points[(int) (tl.getIndex() + .5)]
						.getScreenY() + points[(int) tl.getIndex() + 1].getScreenY()) / 2.0);
			}
			switch (anchors[0]) {
			case 44:
			case 42:
				tl.setLocation(
						(int) (anchorX - tl.getWidth()/2), 
						(int) (anchorY + rowOffset + labelSpacing/2 + labelOffset)
				);
				break;
			default:
				tl.setLocation(
						(int) (anchorX - tl.getWidth()/2 - rowOffset - labelSpacing/2 - labelOffset),
						(int) (anchorY - tl.getHeight()/2)
				);
				break;
			}
		}

		// The labels of the nearest row get no row offset, only half the spacing plus labelOffset.
		for (int i = numOfLabels2 - max; i < numOfLabels2; i++) {
			TextLabel tl = (TextLabel) labels.elementAt(i);
			if (isReversed()) {
				anchorX = (int) ((points[end - (int) tl.getIndex() - 1].getScreenX() + points[end
						- (int) tl.getIndex() - 2].getScreenX()) / 2.0);
				anchorY = (int) ((points[end - (int) tl.getIndex() - 1].getScreenY() + points[end
						- (int) tl.getIndex() - 2].getScreenY()) / 2.0);
			} else {
				anchorX = (int) ((points[(int) (tl.getIndex() + .5)].getScreenX() + points[(int) tl
						.getIndex() + 1].getScreenX()) / 2.0);
				anchorY = (int) ((points[(int) (tl.getIndex() + .5)].getScreenY() + points[(int) tl
						.getIndex() + 1].getScreenY()) / 2.0);
			}
			switch (anchors[0]) {
			case 44:
			case 42:
				tl.setLocation(
						(int) (anchorX - tl.getWidth()/2), 
						(int) (anchorY + labelSpacing/2 + labelOffset ) 
				);
				break;
			default:
				tl.setLocation(
						(int) (anchorX - tl.getWidth() - labelSpacing/2 - labelOffset),
						(int) (anchorY - tl.getHeight()/2)
				);
				break;
			}
		}
	}

	/**
	 * Draws the lines between the axis points and the wrapped label rows.
	 */
	@Override
	protected void paintAxisLabels(Graphics graphics, boolean print,
			int dm, float dx, float dy) 
	{
		Graphics2D g = (Graphics2D) graphics;
		Stroke acc = g.getStroke();
		float scaleFactor = 1;
		boolean scaled = false;
		// On print with UIConstants.OS other than 1, coordinates are shrunk by 72 / DPI and the
		// graphics is scaled by the inverse. For example, 96 dpi gives 0.75. The scale is undone
		// at the end.
		if (print && UIConstants.OS != 1) {
			scaleFactor = 72f / SheetHelper.DPI[0];
			scaled = true;
		}
		int color = app.attr.AttributeUtil.getAxisAttr(model.book, model.attributes, 131072, axisType, 70);
		scaled = TextUtil.isScaled(model.book, color, scaled);
		if (scaled) {
			g.scale(1 / scaleFactor, 1 / scaleFactor);
			dx = scaleFactor * dx;
			dy = scaleFactor * dy;
		}
		int[] anchors;
		Point3D points[];
		int dw = model.getX() + model.getPlotWidth();
		int dh = model.getY() + model.getPlotHeight();
		int hw = model.getPlotArea().getLabelWidth();
		int hh = model.getPlotArea().getLabelHeight();
		color = app.attr.AttributeUtil.getAxisAttr(model.book, model.attributes, 131072, axisType, 70);
		int back = app.attr.AttributeUtil.getForeground(model.book, model.attributes);
		emo.commonkit.font.FontInfo font = TextUtil.getFont(getFontAttributes(true),
				model.book);
		int rows = labelGrid.length;
		int cols = labelGrid[0].length;
		int rowCount = rows - 1;
		int columnCount = cols - 1;
		int rowOffset = (font.getHeight() + labelSpacing / 2 + labelOffset)
				* (rowCount - 1) + labelMargin;
		anchors = Geometry3D.getAnchors(model, 0);
		points = getLabelPoints();
		for (int column = 0; column < cols; column++) {
			rowCount = rows - 1;
			rowOffset = 0;
			// Trailing rows marked 1 in labelGrid for this column are not counted, so the leader
			// line stops at the last row in use.
			for (int r = rows - 1; r >= 1; r--) {
				if (labelGrid[r][column] == 1)
					rowCount--;
				else
					break;
			}
			// The line runs from the label point outward by the height of the rows in use plus
			// labelMargin.
			rowOffset = (font.getHeight() + labelSpacing / 2 + labelOffset) * rowCount
					+ labelMargin;
			columnCount = column;
			double xs = (points[column].getScreenX() + points[column].getScreenX()) / 2.0;
			double ys = (points[column].getScreenY() + points[column].getScreenY()) / 2.0;
			int startX = (int) xs;
			int startY = (int) ys;
			int x = startX;
			int y = startY;
			switch (anchors[0]) {
			case 44:
			case 42:
				y += rowOffset;
				// This keeps the line end at least 3 px inside the plot height, counting the label
				// height hh.
				if (y + hh < 0) {
					y = 0 + 3;
				} else if (y + hh > dh) {
					y = dh - 3 - hh;
				}
				break;
			default:
				x -= rowOffset;
				if (x + hw < 0) {
					x = 0 + 3;
				} else if (x + hw > dw) {
					x = dw - 3 - hw;
				}
				break;
			}
			// A color of -1 draws a plain line in the foreground colour; any other value draws the
			// styled axis line.
			if (color == -1) {
				TextUtil.drawLine(graphics, startX, startY, x, y, dx, dy, dm, back);
			} else {
				TextUtil.drawStyledLine(model.book, color, graphics, startX, startY, x, y,
						print, dm, dx, dy);
			}
		}
		rowCount = rows - 1;
		rowOffset = (font.getHeight() + labelSpacing / 2 + labelOffset)
				* rowCount + labelMargin;
		// A closing line is drawn one column past the last, so points must hold at least cols + 1
		// entries.
		columnCount++;
		double xs = (points[columnCount].getScreenX() + points[columnCount].getScreenX()) / 2.0;
		double ys = (points[columnCount].getScreenY() + points[columnCount].getScreenY()) / 2.0;
		int startX = (int) xs;
		int startY = (int) ys;
		int x = startX;
		int y = startY;
		switch (anchors[0]) {
		case 44:
		case 42:
			y += rowOffset;
			if (y + hh < 0) {
				y = 0 + 3;
			} else if (y + hh > dh) {
				y = dh - 3 - hh;
			}
			break;
		default:
			x -= rowOffset;
			if (x + hw < 0) {
				x = 0 + 3;
			} else if (x + hw > dw) {
				x = dw - 3 - hw;
			}
			break;
		}
		if (color == -1) {
			TextUtil.drawLine(graphics, startX, startY, x, y, dx, dy, dm, back);
		} 
		else {
			TextUtil.drawStyledLine(model.book, color, graphics, startX, startY, x, y,
					print, dm, dx, dy);
		}
		if (scaled) {
			g.scale(scaleFactor, scaleFactor);
		}
		g.setStroke(acc);
	}

	/**
	 * Determine whether the labels need to be wrapped.
	 * 
	 * @return Whether the labels should be wrapped
	 */
	@Override
	public boolean shouldWrapLabels() {
		int af = chart.getView().getRotation();
		// Wrapping needs all three conditions: the base class allows it, the plot-area format is
		// automatic, and the rotation lies within one of these ranges.
		boolean angled = (af >= 0 && af < 45) || (af >= 135 && af < 225)
				|| (af >= 315 && af <= 360);
		boolean auto = model.getPlotArea().getFormat().isAuto();
		return super.shouldWrapLabels() && auto && angled;
	}

	@Override
	public boolean isPointerHit(int dm, Point point, float dx, float dy) 
	{
		// Always false, so pointer queries through this override never select the axis.
		return false;
	}
	
	/**
	 * Never reports the point as over this axis.
	 * 
	 * @param point
	 *            a point
	 * @return false
	 */
	@Override
	public boolean isPointerOver(int dm, Point point) {
		return false;
	}

	@Override
	public boolean isLeftAligned() {
		// This always reads the anchors of axis 4, whatever this axis's own type is.
		int anchors[] = Geometry3D.getAnchors(model, 4);
		if (anchors[0] == 41)
			return true;
		
		return false;
	}

	/**
	 * Get the X position of the label.
	 * 
	 * @return the screen X of the first label point.
	 */
	@Override
	public int getLabelX() {
		// This reads the first point of the row chosen by getLabelPoints.
		return (int) getLabelPoints()[0].getScreenX();
	}

	@Override
	public void dispose() 
	{
		// The base class is disposed first, then the label lines and point rows are released.
		super.dispose();
		
		if (originPoint != null) 
		{
			originPoint[0] = null;
		}
		
		if (frontLabels != null) 
		{
			frontLabels.dispose();
			frontLabels = null;
		}
		
		if (sideLabels != null) {
			sideLabels.dispose();
			sideLabels = null;
		}
		if (frontTicks != null) {
			frontTicks.dispose();
			frontTicks = null;
		}
		if (sideTicks != null) {
			sideTicks.dispose();
			sideTicks = null;
		}
		if (chart != null) {
			chart = null;
		}

		if (primaryPoints != null) {

			int ssize = primaryPoints.length;
			// Every row of a grid array has the length of row 0, because each array was created as
			// one rectangular block.
			int tsize = primaryPoints[0].length;

			for (int i = 0; i < ssize; i++) {
				for (int j = 0; j < tsize; j++) {
					primaryPoints[i][j] = null;
				}
			}
		}

		if (transformedCache != null) {
			int tsize = transformedCache.length;
			for (int j = 0; j < tsize; j++) {
				transformedCache[j] = null;
			}
		}

		if (secondaryPoints != null) {

			int ssize = secondaryPoints.length;
			int tsize = secondaryPoints[0].length;

			for (int i = 0; i < ssize; i++) {
				for (int j = 0; j < tsize; j++) {
					secondaryPoints[i][j] = null;
				}
			}
		}
		if (unusedPoints != null) {

			int ssize = unusedPoints.length;

			for (int i = 0; i < ssize; i++) {
				unusedPoints[i] = null;

			}
		}
		if (tertiaryPoints != null) {

			int ssize = tertiaryPoints.length;
			int tsize = tertiaryPoints[0].length;

			for (int i = 0; i < ssize; i++) {
				for (int j = 0; j < tsize; j++) {
					tertiaryPoints[i][j] = null;
				}
			}

		}

		if (unusedRow != null) {

			int tsize = unusedRow.length;

			for (int j = 0; j < tsize; j++) {
				unusedRow[j] = null;
			}

		}

	}

}
