package base.ui.ribbon;

import java.util.Vector;

/** The tabs of the ribbon in their order. */
public class RibbonTabsModel {
	private Vector tabs = new Vector();
	/** The program's own tabs, which reset brings back. */
	private Vector defaults = new Vector();
	private Vector listeners = new Vector();

	/** Keeps the tabs as they are now as the ones reset brings back. */
	public void setDefaults() {
		defaults = new Vector(tabs);
	}

	/** Takes back every tab added since setDefaults. */
	public void reset() {
		tabs = new Vector(defaults);
		changed();
	}

	/** The tabs; the hidden ones too, which this ribbon does not have. */
	public RibbonTabModel[] getAllTabs(boolean hidden) {
		return getTabs();
	}

	/** Told of every change of the tabs. */
	public void addChangeListener(javax.swing.event.ChangeListener l) {
		listeners.add(l);
	}

	private void changed() {
		for (Object l : listeners)
			((javax.swing.event.ChangeListener) l).stateChanged(new javax.swing.event.ChangeEvent(this));
	}

	public RibbonTabModel[] getTabs() {
		return (RibbonTabModel[]) tabs.toArray(new RibbonTabModel[tabs.size()]);
	}

	/**
	 * Adds a tab after (or before) the tab refId; -1 puts it at the end (or the start). Returns
	 * null when refId is not found or newId is taken.
	 */
	public RibbonTabModel addTab(int refId, int newId, String label, boolean after) {
		int at = -1;
		RibbonTabModel[] all = getTabs();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getId() == newId)
				return null;
			if (all[i].getId() == refId)
				at = after ? i + 1 : i;
		}
		if (at < 0) {
			if (refId != -1)
				return null;
			at = after ? tabs.size() : 0;
		}
		RibbonTabModel tab = new RibbonTabModel(newId, label);
		tabs.add(at, tab);
		changed();
		return tab;
	}
}
