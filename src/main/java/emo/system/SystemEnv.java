package emo.system;

/** The program's environment as the sheet commands see it. */
public class SystemEnv {
	/** Shows a message of the message table; the index of the button pressed. */
	public static int showMessage(String id) {
		return MessageBox.show(id);
	}

	/** Whether documents are being read without a window or a message. */
	private static boolean silent;

	public static boolean isSilent() {
		return silent;
	}

	public static void setSilent(boolean on) {
		silent = on;
	}
}
