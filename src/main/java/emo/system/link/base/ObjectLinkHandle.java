package emo.system.link.base;

import emo.doors.undo.EditAction;

/**
 * The source side of a link to a drawing object. Compile-only: no command links drawing objects,
 * so the handle gives no data.
 */
public class ObjectLinkHandle extends LinkHandle {
	private int objectId;

	public ObjectLinkHandle(int sheetId, int objectId) {
		setSheetId(sheetId);
		this.objectId = objectId;
	}

	public int getObjectId() {
		return objectId;
	}

	public Object getData() {
		return null;
	}

	public boolean intersects(Link link) {
		return false;
	}

	public void highlight() {
	}

	public EditAction createAddCommand() {
		return null;
	}

	public EditAction createRemoveCommand() {
		return null;
	}

	public String getDisplayName() {
		return "";
	}

	public boolean equalsLink(LinkHandle handle) {
		return handle instanceof ObjectLinkHandle && ((ObjectLinkHandle) handle).objectId == objectId
				&& handle.getSheetId() == getSheetId();
	}

	public int getLinkType() {
		return 0x330000;
	}
}
