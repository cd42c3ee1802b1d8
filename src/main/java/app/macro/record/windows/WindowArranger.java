package app.macro.record.windows;

import emo.system.MainControl;

import java.util.Vector;

/** Writes the macro step of a window arrangement while a macro is being recorded. */
public class WindowArranger {
	public static final Vector steps = new Vector();

	public static void record(MainControl app, int arrange, boolean currentFileOnly) {
		steps.add("Windows.Arrange " + arrange + ", " + currentFileOnly);
	}
}
