package emo.system.link.base;

import emo.doors.Binder;
import emo.doors.DocumentModel;
import emo.doors.undo.EditAction;
import emo.system.MainControl;

/**
 * The target side of a link: where a document shows what a source (by name) holds. It learns its
 * target document when it is put into a sheet's table 79.
 */
public abstract class Link implements Cloneable, java.io.Serializable {
	protected transient MainControl control;
	protected transient Binder binder;
	private String sourceName, targetName;
	private int sheetId, type, position = -1, sourceId;

	public void setSourceBinder(Binder source) {
		sourceName = source == null ? null : source.getName();
	}

	public void setSourceName(String name) {
		sourceName = name;
	}

	public String getSourceName() {
		return sourceName;
	}

	/** The document written into (set with its slot when the link is put into table 79). */
	public void setTarget(Binder target, int position) {
		binder = target;
		control = target.getMainControl();
		targetName = target.getName();
		this.position = position;
	}

	public String getTargetName() {
		return binder != null ? binder.getName() : targetName;
	}

	public int getSheetId() {
		return sheetId;
	}

	public void setSheetId(int id) {
		sheetId = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** The id of the source handle, once connected. */
	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int id) {
		sourceId = id;
	}

	/** Brings the target document's window to the front. */
	public void activate(MainControl mc) {
		if (binder != null && binder.isOpen())
			mc.getViewManager().activate(binder.getDocument(), binder.getWorkbook().getSheet(sheetId));
	}

	public void dispose() {
		binder = null;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** Called before the document is written; the link keeps what it cannot write otherwise. */
	public void saveState(DocumentModel model, int first, int group) {
	}

	/** Called after the document is read. */
	public void adjustAfterOpen(DocumentModel model, int method, int group) {
	}

	/** Writes what the source handle gives into the target; false when it could not. */
	public abstract boolean paste(LinkHandle handle);

	public abstract EditAction createEditAction(Object o);

	public abstract void openAt(int index);

	public abstract void unlink(int index);

	public abstract int rangeCount();

	public abstract EditAction createRemoveCommand();

	public abstract int getLinkType();

	/** The source document opened: the link reads it again. */
	public abstract void connect(Binder source, boolean real);

	public abstract void release(Binder source, boolean real);
}
