/*
 * Keeps command state in memory as three tables: a set of disabled command ids, so any command
 * counts as enabled until it is disabled; a set of checked command-option pairs; and a map from
 * command id to its last option.
 */
package emo.system.action;

import java.util.HashMap;
import java.util.HashSet;

/** The enabled, checked and chosen-value states of the commands, by command id. */
public class ActionStates {
	private HashSet disabled = new HashSet(), checked = new HashSet();
	private HashMap values = new HashMap();

	public boolean isEnabled(int command) {
		return !disabled.contains(Integer.valueOf(command));
	}

	public void setEnabled(int command, boolean enabled) {
		if (enabled)
			disabled.remove(Integer.valueOf(command));
		else
			disabled.add(Integer.valueOf(command));
	}

	/**
	 * A checked pair is stored as the string "command:option", so command 5 with option 2 is
	 * "5:2"; an unchecked pair is simply absent.
	 */
	public boolean isChecked(int command, int option) {
		return checked.contains(command + ":" + option);
	}

	public void setChecked(int command, int option, boolean on) {
		if (on)
			checked.add(command + ":" + option);
		else
			checked.remove(command + ":" + option);
	}

	/** The option last chosen for a command. */
	public int getValue(int command) {
		// A command whose value was never set reads as option 0.
		Integer v = (Integer) values.get(Integer.valueOf(command));
		return v == null ? 0 : v.intValue();
	}

	public void setValue(int command, int option) {
		values.put(Integer.valueOf(command), Integer.valueOf(option));
	}
}
