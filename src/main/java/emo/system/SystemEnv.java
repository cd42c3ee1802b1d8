package emo.system;

/** The program's environment as the sheet commands see it. */
public class SystemEnv {
	/** Shows a message of the message table; the index of the button pressed. */
	public static int showMessage(String id) {
		return MessageBox.show(id);
	}
}
