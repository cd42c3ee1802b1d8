package emo.system.action;

/** A command handler whose commands open dialogs. */
public abstract class DialogMenuAction extends MenuAction {
	/** Runs after a dialog of this handler was applied: shows the result. */
	public void finishDialog() {
		mainControl.refreshViews();
	}

	/** Commands outside the menus, by id; null when the id is not one of them. */
	public Object doSpecial(int command, int arg, Object value) {
		return null;
	}
}
