package app.sheet.model;

/** The 3-D settings of a shape, as the settings dialog reads and writes them. */
public interface SolidSettings {
	int getDepth();

	void setDepth(int v);

	int getDirection();

	void setDirection(int v);

	int getLighting();

	void setLighting(int v);

	int getSurface();

	void setSurface(int v);

	boolean isPerspective();

	void setPerspective(boolean v);

	float getRotationX();

	void setRotationX(float v);

	float getRotationY();

	void setRotationY(float v);

	float getRotationZ();

	void setRotationZ(float v);

	boolean isAutoColor();

	void setAutoColor(boolean v);

	int getColor();

	void setColor(int v);

	boolean isThreeD();

	void setThreeD(boolean v);

	int getLightIntensity();

	int getExtrusionColor();
}
