/*
 * Undoable edit that adds ranges to, or removes them from, the RangeLink stored at a fixed index
 * under 79 in a door table. redo applies the change and undo reverses it, each only after the
 * superclass accepts the step. Both then refresh every link in the table's owning document, and
 * they do so even when the entry at the index is not a RangeLink and is left alone.
 */
package app.link.clip;

import emo.doors.CellRange;
import emo.doors.DoorTable;
import emo.doors.edit.AbstractDoorsEdit;
import emo.system.link.manager.LinkUtil;

public class DoorApplyAction extends AbstractDoorsEdit
{
	private DoorTable model;
	private int index;
	private CellRange[] ranges;
	private boolean add;
	/**
	 * When true, redo of an add first clears all of the link's existing ranges.
	 */
	private boolean reverse;

	private static final long serialVersionUID = 1L;

	public DoorApplyAction(DoorTable model,
			int index,
			CellRange[] ranges,
			boolean add)
	{
		this(model, index, ranges, add, false);
	}

	public DoorApplyAction(DoorTable model,
			int index,
			CellRange[] ranges,
			boolean add,
			boolean reverse)
	{
		this.model = model;
		this.index = index;
		this.ranges = ranges;
		this.add = add;
		this.reverse = reverse;
	}
	

	@Override
	public boolean redo()
	{
		if (!super.redo())
			return false;
		Object obj = model.get(79, index);
		if (obj instanceof RangeLink)
		{
			RangeLink rangeLink = (RangeLink)obj;
			if(add)
			{
				if(reverse)
					rangeLink.clearRanges();
				rangeLink.addRanges(ranges);
			}				
			else
			{
				rangeLink.removeRanges(ranges);
			}
		}

		LinkUtil.refreshLinks(model.getOwner().getDocument(), LinkUtil.getLinkData(model.getOwner().getDocument()));

		return true;
	}

	
	@Override
	public boolean undo()
	{
		if (!super.undo())
			return false;
		Object obj = model.get(79, index);
		if (obj instanceof RangeLink)
		{
			RangeLink rangeLink = (RangeLink)obj;
			if(add)
				rangeLink.removeRanges(ranges);
			else
			{
				// Undoing a removal, reversed or not, puts the removed ranges back.
				rangeLink.addRanges(ranges);
			}			
		}

		LinkUtil.refreshLinks(model.getOwner().getDocument(), LinkUtil.getLinkData(model.getOwner().getDocument()));

		return true;
	}
}
