package b.frame.base;

import app.model.sheet.Workbook2;

import b.model.control.api.CellCursor;
import b.sheet.core.EditHandler;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/** The frame of a sheet that the menu commands act on, through its editor. */
public abstract class SheetFrame extends JPanel {
	protected SheetFrame(LayoutManager layout) {
		super(layout);
	}

	public abstract EditHandler getEditor();

	/** The workbook the frame shows. */
	public abstract Workbook2 getWorkbook();

	public boolean isEditable() {
		return true;
	}

	public boolean allowsPasteOnly() {
		return false;
	}

	/** Whether a cell is being edited. */
	public abstract boolean isEditing();

	/** The cell at x, y of the frame as row << 32 | column, or -1. */
	public abstract long locate(long layer, int x, int y);

	/** Tells the frame that its selection moved, so it shows the new cell. */
	public abstract void setSelectionMoved(boolean moved);

	public abstract SheetPanes getPanes();

	public abstract SheetContent getContent();

	/** The first and the last visible cell, as row << 32 | column. */
	public abstract long getFirstVisible();

	public abstract long getLastVisible();

	/** Shows the frame's cells again. */
	public abstract void refreshView();

	public abstract CellCursor getCellCursor();
}
