/*
 * Undo step for a solid drawing object that does the same thing in both directions: once the base
 * class accepts the undo or redo, it refreshes the sheet view and has SheetHelper update the
 * object for its drawing owner. It stores no before or after values itself.
 */
package app.sheet.copy;

import app.sheet.drawing.model.DrawingOwner;
import app.sheet.view.SheetView;
import b.frame.base.SheetHelper;
import emo.doors.undo.BaseUndoAction;
import emo.interfaces.graphics.ISolidObject;

public class SolidObjectAction extends BaseUndoAction {

	private ISolidObject solidObject;
	private DrawingOwner owner;
	private SheetView view;

	public SolidObjectAction(ISolidObject object, SheetView view, DrawingOwner owner) {
		this.solidObject = object;
		this.view = view;
		this.owner = owner;
	}

	@Override
	public boolean undo() {
		if (!super.undo())
			return false;
		this.view.refresh();
		SheetHelper.updateSolidObject(solidObject, this.owner);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo())
			return false;
		this.view.refresh();
		SheetHelper.updateSolidObject(solidObject, this.owner);
		return true;
	}

	@Override
	public void release()
	{
		super.release();
		this.solidObject = null;
		this.owner = null;
	}
}
