package b.sheet.core;

import emo.system.MainControl;

import java.util.Vector;

/** Writes a dialog's result as a macro step while a macro is being recorded. */
public class CommandRecorder {
	public final Vector steps = new Vector();

	public void record(int group, Object value) {
		if (MainControl.instance != null && MainControl.instance.isMacroRecording())
			steps.add(new Object[] { Integer.valueOf(group), value });
	}
}
