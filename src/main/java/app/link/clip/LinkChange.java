package app.link.clip;

import emo.doors.Binder;
import emo.doors.CellRange;
import emo.doors.Document;
import emo.doors.undo.BaseEdit;
import emo.system.MainControl;
import emo.system.link.base.LinkUtils;

import java.util.Vector;

/**
 * The undo of a link moved with its cells: of a cell link its block (with sheet and source name),
 * of a range link its target blocks. The link is refreshed after each swap.
 */
public class LinkChange extends BaseEdit {
	private CellLink cellLink;
	private CellRange oldRange, newRange;
	private int oldSheet, newSheet;
	private String oldSource, newSource;
	private RangeLink rangeLink;
	private Vector oldRanges, newRanges;

	public LinkChange(Document doc, CellLink link, CellRange oldRange, CellRange newRange, int oldSheet, int newSheet,
			String oldSource, String newSource) {
		cellLink = link;
		this.oldRange = (CellRange) oldRange.clone();
		this.newRange = (CellRange) newRange.clone();
		this.oldSheet = oldSheet;
		this.newSheet = newSheet;
		this.oldSource = oldSource;
		this.newSource = newSource;
	}

	/** The blocks before the move are read when the step is undone, so they may still be filled in after. */
	public LinkChange(RangeLink link, Vector oldRanges, Vector newRanges) {
		rangeLink = link;
		this.oldRanges = oldRanges;
		this.newRanges = copy(newRanges);
	}

	private static Vector copy(Vector ranges) {
		Vector v = new Vector();
		for (Object o : ranges)
			v.add(((CellRange) o).clone());
		return v;
	}

	private void apply(boolean before) {
		if (cellLink != null) {
			cellLink.setRange((CellRange) (before ? oldRange : newRange).clone());
			cellLink.setSheetId(before ? oldSheet : newSheet);
			cellLink.setSourceName(before ? oldSource : newSource);
			Binder source = MainControl.instance.getBinderManager().getBinder(cellLink.getSourceName());
			if (source != null)
				source.getLinkManager().refresh(cellLink);
		} else {
			rangeLink.setRanges(copy(before ? oldRanges : newRanges));
			if (LinkUtils.isActiveLink(rangeLink))
				LinkUtils.refreshLink(rangeLink);
		}
	}

	public boolean undo() {
		if (!super.undo())
			return false;
		apply(true);
		return true;
	}

	public boolean redo() {
		if (!super.redo())
			return false;
		apply(false);
		return true;
	}
}
