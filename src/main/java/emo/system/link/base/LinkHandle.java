package emo.system.link.base;

import emo.doors.Binder;
import emo.doors.undo.EditAction;
import emo.system.MainControl;

/**
 * The source side of a link: what it reads from which sheet of which document (by name). Its
 * manager (the source binder's LinkManager) gives it an id and keeps the links that read it.
 */
public abstract class LinkHandle implements Cloneable, java.io.Serializable {
	protected transient MainControl control;
	private String sourceName;
	private int sheetId, type, position = -1, sourceId;

	public void setSourceBinder(Binder binder) {
		sourceName = binder == null ? null : binder.getName();
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String name) {
		sourceName = name;
	}

	public int getSheetId() {
		return sheetId;
	}

	public void setSheetId(int id) {
		sheetId = id;
	}

	/** The source sheet: its id. */
	public int getSheetIndex() {
		return sheetId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The handle's slot in its sheet's table 80; -1 while it is in none. */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** The handle's id in its manager; 0 until it is connected. */
	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int id) {
		sourceId = id;
	}

	/** The document the source lies in. */
	public String getTargetName() {
		return sourceName;
	}

	public abstract Object getData();

	public abstract boolean intersects(Link link);

	public abstract void highlight();

	public abstract EditAction createAddCommand();

	public abstract EditAction createRemoveCommand();

	public abstract String getDisplayName();

	public abstract boolean equalsLink(LinkHandle handle);

	public abstract int getLinkType();

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
