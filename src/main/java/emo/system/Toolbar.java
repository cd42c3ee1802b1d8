package emo.system;

/** The state of the drawing toolbar: its mode, -5 while a floating object is selected. */
public class Toolbar {
	private int mode;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}
