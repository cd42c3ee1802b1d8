package app.sheet.model;

import emo.doors.Copyable;
import emo.interfaces.graphics.SolidContentInterface;

/**
 * The 3-D settings of a shape: the depth of its extrusion, its direction, lighting, surface,
 * perspective and rotation, and its colour (an RGB value, or automatic: the shape's own).
 */
public class SolidContent implements SolidContentInterface, SolidSettings, Copyable {
	private int depth = 12, direction, lighting = 1, surface, color = 0x4f81bd;
	private boolean perspective, autoColor = true, threeD = true;
	private float rotationX, rotationY, rotationZ;

	public int getDepth() {
		return depth;
	}

	public void setDepth(int v) {
		depth = v;
	}

	/** 0 to 8: the way the extrusion goes (0 back and up to the right). */
	public int getDirection() {
		return direction;
	}

	public void setDirection(int v) {
		direction = v;
	}

	/** 0 dim, 1 normal, 2 bright. */
	public int getLighting() {
		return lighting;
	}

	public void setLighting(int v) {
		lighting = v;
	}

	/** 0 matte, 1 plastic, 2 metal, 3 wire frame. */
	public int getSurface() {
		return surface;
	}

	public void setSurface(int v) {
		surface = v;
	}

	public boolean isPerspective() {
		return perspective;
	}

	public void setPerspective(boolean v) {
		perspective = v;
	}

	public float getRotationX() {
		return rotationX;
	}

	public void setRotationX(float v) {
		rotationX = v;
	}

	public float getRotationY() {
		return rotationY;
	}

	public void setRotationY(float v) {
		rotationY = v;
	}

	public float getRotationZ() {
		return rotationZ;
	}

	public void setRotationZ(float v) {
		rotationZ = v;
	}

	public boolean isAutoColor() {
		return autoColor;
	}

	public void setAutoColor(boolean v) {
		autoColor = v;
	}

	/** The colour as RGB. */
	public int getColor() {
		return color;
	}

	public void setColor(int v) {
		color = v;
	}

	public boolean isThreeD() {
		return threeD;
	}

	public void setThreeD(boolean v) {
		threeD = v;
	}

	/** The light's strength in percent, from the lighting. */
	public int getLightIntensity() {
		return 40 + 30 * lighting;
	}

	/** The colour of the extrusion: the colour darkened by the light. */
	public int getExtrusionColor() {
		int k = getLightIntensity();
		return ((color >> 16 & 255) * k / 100) << 16 | ((color >> 8 & 255) * k / 100) << 8 | (color & 255) * k / 100;
	}

	public void clearContent() {
		depth = 0;
		threeD = false;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
