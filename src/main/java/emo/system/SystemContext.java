package emo.system;

import java.awt.Frame;

/** The program a window belongs to. */
public class SystemContext {
	/** The control of the main window; the one control of the program. */
	public static MainControl fromFrame(Frame frame) {
		return MainControl.instance;
	}
}
