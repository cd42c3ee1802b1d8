package base.ui.ribbon;

import emo.system.action.MenuAction;

import java.util.Vector;

/** A ribbon tab (also the quick access bar and the file menu): its command buttons in order. */
public class RibbonTabModel {
	/**
	 * A button: its label and the command that its handler performs, or, when special, the
	 * handler's doSpecial command. A label "group/item" puts the item in the menu of the group.
	 */
	public static class Command {
		public final String label;
		public final MenuAction action;
		public final int command, option, arg;
		public final boolean special;
		/** Shown as a button that stays pressed while its state is on. */
		public boolean toggle;

		Command(String label, MenuAction action, int command, int option, int arg, boolean special) {
			this.label = label;
			this.action = action;
			this.command = command;
			this.option = option;
			this.arg = arg;
			this.special = special;
		}
	}

	private int id;
	private String label;
	private Vector commands = new Vector();

	public RibbonTabModel(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public void add(String label, MenuAction action, int command, int option) {
		add(label, action, command, option, 0);
	}

	public void add(String label, MenuAction action, int command, int option, int arg) {
		commands.add(new Command(label, action, command, option, arg, false));
	}

	/** A button for a handler's doSpecial command. */
	/** A button that stays pressed while its state is on. */
	public void addToggle(String label, MenuAction action, int command) {
		add(label, action, command, 0);
		((Command) commands.lastElement()).toggle = true;
	}

	public void addSpecial(String label, MenuAction action, int command) {
		commands.add(new Command(label, action, command, 0, 0, true));
	}

	public Vector getCommands() {
		return commands;
	}
}
