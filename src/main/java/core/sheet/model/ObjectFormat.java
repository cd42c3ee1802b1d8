package core.sheet.model;

import app.model.sheet.CellEntry;

import java.awt.Color;

/**
 * An object held in a cell (its content is its text) and its format: fill, line, arrow, rotation,
 * shadow, text alignment and margin.
 */
public class ObjectFormat extends CellEntry {
	private Color fillColor = Color.white, lineColor = Color.black;
	private int fillPattern, transparency, lineStyle, arrowStyle, rotation, textAlignment, margin;
	private float lineWidth = 1;
	private boolean shadow;

	public ObjectFormat(Object text) {
		super(text);
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color c) {
		fillColor = c;
	}

	/** 0: solid. */
	public int getFillPattern() {
		return fillPattern;
	}

	public void setFillPattern(int p) {
		fillPattern = p;
	}

	/** In percent, 0 to 100. */
	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int t) {
		transparency = t;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color c) {
		lineColor = c;
	}

	/** 0 solid, 1 dashed, 2 dotted, 3 none. */
	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(int s) {
		lineStyle = s;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float w) {
		lineWidth = w;
	}

	/** 0 none, 1 at the end, 2 at both ends. */
	public int getArrowStyle() {
		return arrowStyle;
	}

	public void setArrowStyle(int s) {
		arrowStyle = s;
	}

	/** In degrees. */
	public int getRotation() {
		return rotation;
	}

	public void setRotation(int r) {
		rotation = r;
	}

	public boolean getShadow() {
		return shadow;
	}

	public void setShadow(boolean on) {
		shadow = on;
	}

	/** 0 left, 1 centre, 2 right. */
	public int getTextAlignment() {
		return textAlignment;
	}

	public void setTextAlignment(int a) {
		textAlignment = a;
	}

	/** In points. */
	public int getMargin() {
		return margin;
	}

	public void setMargin(int m) {
		margin = m;
	}
}
