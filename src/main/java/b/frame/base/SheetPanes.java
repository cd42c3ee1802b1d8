package b.frame.base;

import java.util.BitSet;

/** The panes of a sheet frame and their flags; flag 9 pauses the print preview's own layout. */
public class SheetPanes {
	private BitSet flags = new BitSet();
	private Object[] panes;

	public SheetPanes(Object... panes) {
		this.panes = panes;
	}

	public boolean hasPane(int index) {
		return index < panes.length && panes[index] != null;
	}

	public Object getPane(int index) {
		return hasPane(index) ? panes[index] : null;
	}

	public int getPaneCount() {
		return panes.length;
	}

	public void setPaneFlag(int flag, boolean on) {
		flags.set(flag, on);
	}

	public boolean getPaneFlag(int flag) {
		return flags.get(flag);
	}
}
