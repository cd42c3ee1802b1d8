package app.chart.axis;

import static org.junit.Assert.*;

import app.chart.text.TextLabel;

import emo.chart.control.ChartModel;
import emo.system.Gui;
import emo.system.MainControl;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JInternalFrame;

import org.junit.Test;

/** 插入 > 图表 > 三维柱形图: the axes' labels (counts, places, wrapping), the hit test, and equal values. */
public class Chart3DTest {
	ChartView3D chart(final String[] categories, final double[][] values) {
		return Gui.onEdt(new Gui.Call<ChartView3D>() {
			public ChartView3D call() {
				ChartView3D v = new ChartView3D(new ChartModel(null, categories, new String[] { "北京", "上海" }, values));
				v.layout(560, 380);
				return v;
			}
		});
	}

	@Test
	public void labelsHitTestWrapAndEqualValues() {
		MainControl mc = Gui.start();
		String[] data = { "", "一月", "二月", "三月", "北京", "10", "20", "30", "上海", "15", "5", "25" };
		for (int i = 0; i < data.length; i++)
			Gui.type(mc.getActiveView(), i / 4, i % 4, data[i]);
		Gui.select(mc.getActiveView(), 0, 0, 0, 0);
		Gui.command(mc, "图表/三维柱形图");
		JInternalFrame w = null;
		for (JInternalFrame f : Gui.all(mc.getFrame().getContentPane(), JInternalFrame.class, new ArrayList<JInternalFrame>()))
			if ("三维柱形图".equals(f.getTitle()))
				w = f;
		assertNotNull(w);

		ChartView3D v = chart(new String[] { "一月", "二月", "三月" }, new double[][] { { 10, 20, 30 }, { 15, 5, 25 } });
		assertEquals(3, v.getAxes()[0].getLabels().size());
		assertEquals(2, v.getAxes()[2].getLabels().size());
		// Values 0 to 30 by 5.
		assertEquals(7, v.getAxes()[1].getLabels().size());
		// Category labels below the floor, left to right; value labels left of their axis.
		TextLabel a = v.label(0, 0), b = v.label(0, 1);
		assertTrue(a.getX() < b.getX());
		Point3D[] floor = v.getAxes()[0].getLabelPoints();
		assertTrue(a.getY() > floor[0].getScreenY());
		assertTrue(v.label(1, 0).getX() + v.label(1, 0).getWidth() <= v.getAxes()[1].getLabelPoints()[0].getScreenX());
		// A click on a label selects its axis; one far away selects none.
		Rectangle r = new Rectangle(a.getX(), a.getY(), a.getWidth(), a.getHeight());
		v.click(new Point((int) r.getCenterX(), (int) r.getCenterY()));
		assertSame(v.getAxes()[0], v.getSelectedAxis());
		v.click(new Point(1, 1));
		assertNull(v.getSelectedAxis());

		// Long names wrap into lines.
		String[] names = new String[5];
		for (int i = 0; i < names.length; i++)
			names[i] = "很长很长的类别名称第" + (i + 1) + "项";
		v = chart(names, new double[][] { { 1, 2, 3, 4, 5 }, { 5, 4, 3, 2, 1 } });
		assertTrue(v.label(0, 0).getLineCount() > 1);
		assertTrue(v.getAxes()[0].shouldWrapLabels());

		// Equal values: the scale still has a minimum below its maximum.
		v = chart(new String[] { "甲", "乙" }, new double[][] { { 0, 0 }, { 0, 0 } });
		assertTrue(v.getAxes()[1].getMaximum() > v.getAxes()[1].getMinimum());
		assertTrue(v.getAxes()[1].getMajorUnit() > 0);
		assertEquals(6, v.getAxes()[1].getLabels().size());
	}
}
