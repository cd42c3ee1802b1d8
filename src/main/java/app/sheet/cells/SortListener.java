package app.sheet.cells;

/** Told when a sort's links were put back (undo), so the sort is shown as changed. */
public class SortListener {
	private static boolean changed;

	public static void setChanged(boolean on) {
		changed = on;
	}

	public static boolean isChanged() {
		return changed;
	}
}
