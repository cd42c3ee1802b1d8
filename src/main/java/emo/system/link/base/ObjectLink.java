/*
 * Holds a link to a drawing object on the target side: the constructor records the source name,
 * sheet id, type and the object's id and kind, and each operation Link requires does nothing or
 * answers false, null or 0.
 */
package emo.system.link.base;

import emo.doors.Binder;
import emo.doors.undo.EditAction;
import emo.system.MainControl;

/**
 * A linked drawing object in another document. Compile-only: no document here embeds one, so it
 * writes nothing.
 */
public class ObjectLink extends Link {
	private int objectId;
	private short objectType;

	public ObjectLink(MainControl control, String source, String target, int sheetId, int objectId, int type,
			short objectType) {
		// Setting control here lets LinkUtils.isActiveLink look up the source before setTarget
		// runs.
		this.control = control;
		setSourceName(source);
		setSheetId(sheetId);
		setType(type);
		this.objectId = objectId;
		this.objectType = objectType;
	}

	/**
	 * With false, LinkManager.refresh never recalculates the target book for this link.
	 */
	public boolean paste(LinkHandle handle) {
		return false;
	}

	public EditAction createEditAction(Object o) {
		return null;
	}

	public void openAt(int index) {
	}

	public void unlink(int index) {
	}

	public int rangeCount() {
		return 0;
	}

	public EditAction createRemoveCommand() {
		return null;
	}

	public int getLinkType() {
		return 0x300000;
	}

	public void connect(Binder source, boolean real) {
	}

	public void release(Binder source, boolean real) {
	}
}
