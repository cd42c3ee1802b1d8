/*
 * Keeps a single selected index from being removed by selecting it again; a selection of several
 * indices is removed normally.
 */
package app.ui.window;

import javax.swing.DefaultListSelectionModel;

public class NonEmptySelectionModel extends DefaultListSelectionModel {
	public void removeSelectionInterval(int minIndex, int maxIndex) {
		int min = getMinSelectionIndex();
		if (min == getMaxSelectionIndex())
			setSelectionInterval(min, min);
		else
			super.removeSelectionInterval(minIndex, maxIndex);
	}
}
