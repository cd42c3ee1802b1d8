package app.link.clip;

import app.core.sheet.Sheet;

import emo.doors.Binder;
import emo.doors.CellRange;
import emo.doors.DocumentModel;
import emo.system.link.manager.LinkStatus;

/** Tells the links that read changed cells of a sheet to write them again. */
public class LinkNotifier {
	public static void notifyCellsChanged(int row, int col, int rows, int cols, Sheet sheet) {
		if (LinkStatus.isBusy() || !sheet.hasModel())
			return;
		DocumentModel m = sheet.getModel();
		if (m.getItemCount(80) == 0)
			return;
		Binder binder = sheet.getBook().getDocument().getBinder();
		CellRange changed = new CellRange(row, col, row + rows - 1, col + cols - 1);
		// The cells written into the targets tell no further link.
		LinkStatus.setBusy(true);
		try {
			for (int i = 0; i < m.getItemCount(80); i++) {
				Object o = m.getItem(80, i);
				if (o instanceof CellLink && ((CellLink) o).getRange() != null && ((CellLink) o).getRange().intersects(changed))
					binder.getLinkManager().refresh((CellLink) o);
			}
		} finally {
			LinkStatus.setBusy(false);
		}
	}
}
