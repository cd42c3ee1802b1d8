package app.chart.axis;

import app.chart.text.TextLabel;

import emo.chart.control.ChartModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A plain stand-in for the chart engine's 3-D column chart: the columns of each series in a box
 * (rotation 20, elevation 15, with perspective) and its three axes (Axis3DLabels): categories
 * (0), values (1) and series (4). Resizing lays the axes out again, a click selects an axis.
 */
public class ChartView3D {
	/** How the box is seen, and how much it holds. */
	public class Settings {
		public int getRotation() {
			return 20;
		}

		public int getElevation() {
			return 15;
		}

		public boolean isPerspective() {
			return true;
		}

		public int getCategoryCount() {
			return model.getCategoryLabels()[0].length;
		}

		public int getSeriesCount() {
			return model.getSeriesNames().length;
		}
	}

	private static final Color[] SERIES = { new Color(79, 129, 189), new Color(192, 80, 77), new Color(155, 187, 89),
			new Color(128, 100, 162), new Color(247, 150, 70) };
	private ChartModel model;
	private Settings settings = new Settings();
	private Axis3DLabels[] axes;
	private Axis3DLabels selected;
	private JPanel component = new JPanel() {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			ChartView3D.this.paint(g);
		}
	};

	public ChartView3D(ChartModel model) {
		this.model = model;
		component.setBackground(Color.white);
		component.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				layout(component.getWidth(), component.getHeight());
				component.repaint();
			}
		});
		component.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				click(e.getPoint());
			}
		});
		model.setPlotBounds(60, 20, 400, 240);
		axes = new Axis3DLabels[] { new Axis3DLabels(this, 0, true), new Axis3DLabels(this, 1, false),
				new Axis3DLabels(this, 4, true) };
		layout(540, 360);
	}

	public ChartModel getModel() {
		return model;
	}

	public Settings getView() {
		return settings;
	}

	public Axis3DLabels[] getAxes() {
		return axes;
	}

	public Axis3DLabels getSelectedAxis() {
		return selected;
	}

	public JComponent getComponent() {
		return component;
	}

	/** The box: width and height in chart units, its depth by the number of series. */
	public double getWidth() {
		return 100;
	}

	public double getHeight() {
		return 60;
	}

	public double getDepth() {
		return 15 * Math.max(1, settings.getSeriesCount());
	}

	public double getCenterX() {
		return model.getX() + model.getPlotWidth() / 2.0;
	}

	public double getCenterY() {
		return model.getY() + model.getPlotHeight() / 2.0;
	}

	/** The height in the box of a value. */
	public double valueToY(double value) {
		double[] s = model.getPlotArea().getScale();
		return -getHeight() / 2 + (value - s[0]) / (s[1] - s[0]) * getHeight();
	}

	/** Fits the plot area into a component of this size and lays the axes out again. */
	public void layout(int width, int height) {
		model.setPlotBounds(70, 30, Math.max(40, width - 140), Math.max(40, height - 90));
		for (int i = 0; i < axes.length; i++) {
			axes[i].refresh();
			axes[i].buildLabels();
			axes[i].layoutLabels();
		}
	}

	/** Selects the axis under the point, if any. */
	public void click(Point p) {
		selected = null;
		for (int i = 0; i < axes.length && selected == null; i++)
			if (axes[i].hitTest(0, p, 1, 1))
				selected = axes[i];
		component.repaint();
	}

	private Point at(double x, double y, double z) {
		return Geometry3D.project(this, x, y, z);
	}

	private Polygon face(double[][] corners) {
		Polygon p = new Polygon();
		for (double[] c : corners) {
			Point s = at(c[0], c[1], c[2]);
			p.addPoint(s.x, s.y);
		}
		return p;
	}

	/** The box's floor and back walls, the columns from the back series forward, then the axes. */
	public void paint(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		double w = getWidth() / 2, h = getHeight() / 2, d = getDepth() / 2;
		g.setColor(new Color(235, 235, 235));
		g.fillPolygon(face(new double[][] { { -w, -h, -d }, { w, -h, -d }, { w, -h, d }, { -w, -h, d } }));
		g.fillPolygon(face(new double[][] { { -w, -h, d }, { w, -h, d }, { w, h, d }, { -w, h, d } }));
		g.fillPolygon(face(new double[][] { { -w, -h, -d }, { -w, -h, d }, { -w, h, d }, { -w, h, -d } }));
		g.setColor(Color.lightGray);
		g.drawPolygon(face(new double[][] { { -w, -h, d }, { w, -h, d }, { w, h, d }, { -w, h, d } }));
		double[][] values = model.getValues();
		int categories = settings.getCategoryCount(), series = values.length;
		double cw = 2 * w / Math.max(1, categories), sd = 2 * d / Math.max(1, series);
		double base = valueToY(model.getPlotArea().getAxis(0).getCrossValue());
		for (int s = series - 1; s >= 0; s--)
			for (int c = 0; c < categories; c++) {
				double x0 = -w + c * cw + cw * 0.2, x1 = x0 + cw * 0.6, z0 = -d + s * sd + sd * 0.2, z1 = z0 + sd * 0.6;
				double top = valueToY(values[s][c]), y0 = Math.min(base, top), y1 = Math.max(base, top);
				Color color = SERIES[s % SERIES.length];
				g.setColor(color.darker());
				g.fillPolygon(face(new double[][] { { x1, y0, z0 }, { x1, y0, z1 }, { x1, y1, z1 }, { x1, y1, z0 } }));
				g.setColor(color.brighter());
				g.fillPolygon(face(new double[][] { { x0, y1, z0 }, { x1, y1, z0 }, { x1, y1, z1 }, { x0, y1, z1 } }));
				g.setColor(color);
				g.fillPolygon(face(new double[][] { { x0, y0, z0 }, { x1, y0, z0 }, { x1, y1, z0 }, { x0, y1, z0 } }));
			}
		for (int i = 0; i < axes.length; i++) {
			axes[i].paintLabels(g, false, 0, 1f, 1f);
			axes[i].paintText(g, false, 0, 1f, 1f);
		}
		if (selected != null) {
			g.setColor(Color.black);
			selected.drawHandles(g, 1f, 1f);
			g.setPaintMode();
		}
	}

	/** The label of an axis by its index. */
	public TextLabel label(int axis, int index) {
		return (TextLabel) axes[axis].getLabels().get(index);
	}
}
