package b.sheet.core;

/** While locked, the sheet views do not repaint; unlocking repaints them. */
public class RenderLock {
	private static boolean locked;

	public static void setLocked(boolean lock) {
		locked = lock;
		if (!lock && emo.system.MainControl.instance != null)
			emo.system.MainControl.instance.refreshViews();
	}

	public static boolean isLocked() {
		return locked;
	}
}
