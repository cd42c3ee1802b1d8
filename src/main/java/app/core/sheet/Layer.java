package app.core.sheet;

import emo.interfaces.graphics.ISolidObject;

/** A drawing layer of a sheet holding one shape; layers are drawn from the lowest index up. */
public class Layer {
	private int index;
	private ISolidObject shape;

	public Layer(int index, ISolidObject shape) {
		this.index = index;
		this.shape = shape;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ISolidObject getShape() {
		return shape;
	}
}
