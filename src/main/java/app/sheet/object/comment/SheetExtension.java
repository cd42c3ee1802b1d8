package app.sheet.object.comment;

import emo.doors.undo.BaseEdit;
import emo.doors.undo.Edit;
import emo.interfaces.graphics.ISolidObject;

import java.util.Vector;

/** The drawing objects of a sheet, among them its comments. */
public class SheetExtension extends app.sheet.drawing.model.DrawingOwner {
	private Vector objects = new Vector();

	public void addObject(ISolidObject object) {
		objects.add(object);
	}

	/** The comments, or null when the sheet has none. */
	public ISolidObject[] getCommentObjects() {
		Vector v = new Vector();
		for (Object o : objects)
			if (((ISolidObject) o).getObjectType() == 10)
				v.add(o);
		return v.isEmpty() ? null : (ISolidObject[]) v.toArray(new ISolidObject[v.size()]);
	}

	public boolean hasComments() {
		return getCommentObjects() != null;
	}

	/** The object of this id, or null. */
	public ISolidObject findObject(int id) {
		for (Object o : objects)
			if (((ISolidObject) o).getObjectID() == id)
				return (ISolidObject) o;
		return null;
	}

	/** Removes an object; the undo puts it back. */
	public Edit removeObject(final ISolidObject object, int mode) {
		final int index = objects.indexOf(object);
		objects.remove(object);
		return new BaseEdit() {
			public boolean undo() {
				if (!super.undo())
					return false;
				objects.add(Math.min(index, objects.size()), object);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				objects.remove(object);
				return true;
			}
		};
	}

	/** The grid of the active window, which shows the sheets' objects. */
	public app.sheet.view.SheetView getView() {
		return emo.system.MainControl.instance.getWindowManager().getActiveWindow().getView();
	}
}
