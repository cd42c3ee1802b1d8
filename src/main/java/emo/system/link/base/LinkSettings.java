package emo.system.link.base;

/** Whether links are copied when their sheet is (clone() gives a copy only then). */
public class LinkSettings {
	private static boolean cloneEnabled = true;

	public static boolean isCloneEnabled() {
		return cloneEnabled;
	}

	public static void setCloneEnabled(boolean on) {
		cloneEnabled = on;
	}
}
