package base.ui.ribbon;

import emo.system.action.MenuAction;

import java.util.Vector;

/** A ribbon tab (also the quick access bar and the file menu): its command buttons in order. */
public class RibbonTabModel {
	/** A button: its label and the command that its handler performs. */
	public static class Command {
		public final String label;
		public final MenuAction action;
		public final int command, option;

		Command(String label, MenuAction action, int command, int option) {
			this.label = label;
			this.action = action;
			this.command = command;
			this.option = option;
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
		commands.add(new Command(label, action, command, option));
	}

	public Vector getCommands() {
		return commands;
	}
}
