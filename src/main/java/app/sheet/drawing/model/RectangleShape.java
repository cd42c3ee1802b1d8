package app.sheet.drawing.model;

import app.sheet.model.SolidContent;

import emo.interfaces.graphics.ISolidObject;

import java.awt.Rectangle;

/** A rectangle drawn over the grid, in pixels of the grid, with its 3-D settings as its data. */
public class RectangleShape implements ISolidObject {
	private static int lastId;
	private final int id = ++lastId;
	public final Rectangle bounds;
	private Data data = new SolidContent();

	public RectangleShape(Rectangle bounds) {
		this.bounds = bounds;
	}

	public Data getDataByPointer() {
		return data;
	}

	public void setDataByPointer(Data data) {
		this.data = data;
	}

	public int getObjectID() {
		return id;
	}

	/** 1: a shape. */
	public int getObjectType() {
		return 1;
	}

	public int getCommentRow() {
		return -1;
	}

	public void setCommentRow(int row) {
	}

	public int getCommentColumn() {
		return -1;
	}

	public void setCommentColumn(int column) {
	}

	public void setCommentPointChange(boolean changed) {
	}
}
