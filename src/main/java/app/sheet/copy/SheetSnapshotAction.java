/*
 * Undo step recording the target sheet's sheet-level properties before another sheet is copied
 * onto it: range list, file, selection index, grid visibility, color, styles, default column width
 * and row height, hidden and locked. Undo writes these recorded values back. Redo runs
 * SheetCopier.copyCells with no undo collector, which skips the cell copy and reapplies only the
 * source's sheet-level properties. Both refuse to act once either sheet has lost its book.
 */
package app.sheet.copy;

import app.core.sheet.Sheet;
import app.core.sheet.SheetStyle;
import app.sheet.formula.events.SheetEvents;
import emo.doors.CellRange;
import emo.doors.undo.BaseUndoAction;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

//  保存sheet信息
class SheetSnapshotAction extends BaseUndoAction {
	private Sheet source;
	private Sheet target;
	private File file;
	private Vector objects;
	private Color color;
	private SheetStyle[] styles;
	private boolean gridVisible;
	private boolean hidden;
	private boolean locked;
	private int columnWidth;
	private int rowHeight;
	int selection;

	/**
	 * Each CellRange is cloned so later edits to the live range list do not reach the saved copy.
	 */
	SheetSnapshotAction(Sheet src, Sheet dest) {
		Vector t = dest.getRangeList();
		this.objects = new Vector();
		if (t != null) {
			int size = t.size();
			for (int i = 0; i < size; i++) {
				this.objects.add((CellRange) ((CellRange) t.get(i)).clone());
			}
		}
		String text = dest.getFilePath();
		if (text != null) {
			this.file = new File(text);
		}
		this.selection = dest.getSelectionIndex();
		this.source = src;
		this.target = dest;
		this.gridVisible = dest.isGridVisible();
		this.color = dest.getColor();
		this.styles = dest.getStyles();
		this.columnWidth = dest.getDefaultColumnWidth();
		this.rowHeight = dest.getDefaultRowHeight();
		this.hidden = dest.isHidden();
		this.locked = dest.isLocked();
	}

	@Override
	public boolean undo() {
		if (!super.undo())
			return false;
		if ((this.target.getBook() == null) || (this.source.getBook() == null)) {
			return false;
		}
		this.target.setRangeList(this.objects);
		if(this.file != null) {
			this.target.setFile(this.file);
		} else {
			this.target.setFilePath(null);
			this.target.setFileName(null);
		}
		this.target.setGridVisible(this.gridVisible);
		this.target.setColor(this.color);
		this.target.setSelectionIndex(this.selection);
		// When the default size already matches, a change event with the matching code is fired
		// instead, so listeners still refresh.
		if (this.columnWidth != this.target.getDefaultColumnWidth()) {
			this.target.setDefaultColumnWidth(this.columnWidth);
		} else {
			this.target.fireChange(8L);
		}
		if (this.rowHeight != this.target.getDefaultRowHeight()) {
			this.target.setDefaultRowHeight(this.rowHeight);
		} else {
			this.target.fireChange(4L);
		}
		this.target.setHidden(this.hidden);
		this.target.setLocked(this.locked);
		// Styles are re-registered as sheet attributes through storeRowStyles, which clears that
		// attribute when the array is null or empty.
		SheetCopier.storeRowStyles(this.target, this.styles);
		// 更新图表指向
		SheetEvents.setUpdating(this.target, true);
		this.target.fireChange(0x1000000);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo())
			return false;
		if ((this.target.getBook() == null) || (this.source.getBook() == null)) {
			return false;
		}
		SheetCopier.copyCells(this.source, this.target, null);
		this.target.fireChange(0x40000);
		this.target.fireChange(0x1000000);
		return true;
	}

	@Override
	public void release() {
		super.release();
		this.objects = null;
		this.source = null;
		this.target = null;
	}
}
