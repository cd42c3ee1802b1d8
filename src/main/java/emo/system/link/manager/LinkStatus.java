package emo.system.link.manager;

/** Whether links are being moved; cell writes then tell no link of the change. */
public class LinkStatus {
	private static boolean busy;

	public static void setBusy(boolean on) {
		busy = on;
	}

	public static boolean isBusy() {
		return busy;
	}
}
