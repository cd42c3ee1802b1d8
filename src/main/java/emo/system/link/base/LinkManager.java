package emo.system.link.base;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.doors.Binder;
import emo.doors.Document;
import emo.doors.DocumentModel;
import emo.doors.undo.BaseEdit;
import emo.doors.undo.EditAction;
import emo.system.link.manager.LinkStatus;

import java.util.Vector;

/**
 * The links that read from one document: its handles, each with the target links connected to it.
 * Each change returns its undo step.
 */
public class LinkManager {
	private Binder binder;
	private Vector handles = new Vector(), targets = new Vector();
	private int lastId;

	public LinkManager(Binder binder) {
		this.binder = binder;
	}

	/** The target links of a registered handle. */
	private Vector linksOf(LinkHandle handle) {
		int i = handles.indexOf(handle);
		return i < 0 ? null : (Vector) targets.get(i);
	}

	private void connect(LinkHandle handle, Link link) {
		if (!handles.contains(handle)) {
			if (handle.getSourceId() == 0)
				handle.setSourceId(++lastId);
			handles.add(handle);
			targets.add(new Vector());
		}
		link.setSourceId(handle.getSourceId());
		if (!linksOf(handle).contains(link))
			linksOf(handle).add(link);
	}

	private void disconnect(Link link) {
		for (int i = 0; i < targets.size(); i++)
			((Vector) targets.get(i)).remove(link);
	}

	/** Connects the link to the handle, registering the handle the first time. */
	public EditAction connectLink(final LinkHandle handle, final Link link) {
		connect(handle, link);
		return new BaseEdit() {
			public boolean undo() {
				if (!super.undo())
					return false;
				disconnect(link);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				connect(handle, link);
				return true;
			}
		};
	}

	/** The handle the link reads: the one it is connected to, or with its source id; null if none. */
	public LinkHandle getHandle(Link link, boolean create) {
		for (int i = 0; i < handles.size(); i++) {
			LinkHandle h = (LinkHandle) handles.get(i);
			if (((Vector) targets.get(i)).contains(link) || h.getSourceId() == link.getSourceId())
				return h;
		}
		return null;
	}

	/** The registered handle of the same source, or null when it is gone. */
	public Object findLink(LinkHandle handle) {
		for (Object o : handles)
			if (o == handle || ((LinkHandle) o).equalsLink(handle))
				return o;
		return null;
	}

	/** Disconnects the link from its handle. */
	public EditAction removeLink(final Link link) {
		final LinkHandle handle = getHandle(link, false);
		if (handle == null)
			return null;
		disconnect(link);
		return new BaseEdit() {
			public boolean undo() {
				if (!super.undo())
					return false;
				connect(handle, link);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				disconnect(link);
				return true;
			}
		};
	}

	/** Forgets the handle with its links. */
	public EditAction removeHandle(final LinkHandle handle) {
		final int i = handles.indexOf(handle);
		if (i < 0)
			return null;
		final Vector links = (Vector) targets.get(i);
		handles.remove(i);
		targets.remove(i);
		return new BaseEdit() {
			public boolean undo() {
				if (!super.undo())
					return false;
				handles.add(handle);
				targets.add(links);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				int k = handles.indexOf(handle);
				if (k >= 0) {
					handles.remove(k);
					targets.remove(k);
				}
				return true;
			}
		};
	}

	/** Disconnects every link of the handle; they keep what they show. */
	public EditAction unlink(LinkHandle handle) {
		final Vector links = linksOf(handle);
		if (links == null || links.isEmpty())
			return null;
		final Vector old = new Vector(links);
		links.clear();
		return new BaseEdit() {
			public boolean undo() {
				if (!super.undo())
					return false;
				links.addAll(old);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				links.clear();
				return true;
			}
		};
	}

	/**
	 * Writes the handle's data again into every link connected to it, and computes the target
	 * books; the cells written tell no further link.
	 */
	public void refresh(LinkHandle handle) {
		Vector links = linksOf(handle);
		boolean busy = LinkStatus.isBusy();
		LinkStatus.setBusy(true);
		try {
			for (int i = 0; links != null && i < links.size(); i++) {
				Link link = (Link) links.get(i);
				if (link.paste(handle) && link.binder != null)
					link.binder.getWorkbook().recalculate();
			}
		} finally {
			LinkStatus.setBusy(busy);
		}
	}

	/**
	 * Once the binder's book is opened: each handle read with it takes the place of the registered
	 * one of its id (or is registered), and each registered handle stands in its sheet's table 80.
	 */
	public void restoreHandles(Workbook2 book) {
		for (int i = 0; i < book.getSheetCount(); i++) {
			DocumentModel m = book.getSheetAt(i).getModel();
			for (int j = 0; j < m.getItemCount(80); j++) {
				LinkHandle read = (LinkHandle) m.getItem(80, j);
				if (read == null || handles.contains(read))
					continue;
				read.control = binder.getMainControl();
				int k = handles.indexOf(byId(read.getSourceId()));
				if (k >= 0)
					handles.set(k, read);
				else {
					handles.add(read);
					targets.add(new Vector());
					lastId = Math.max(lastId, read.getSourceId());
				}
			}
		}
		for (Object o : handles) {
			LinkHandle h = (LinkHandle) o;
			Sheet sheet = book.getSheet(h.getSheetId());
			if (sheet != null && sheet.getModel().getItem(80, h.getPosition()) != h)
				h.setPosition(sheet.getModel().addItem(80, h));
		}
	}

	/** Connects the links of the open books that read the binder's book to their handles. */
	public void connectLinks(Vector documents) {
		for (Object d : documents) {
			Workbook2 book = ((Document) d).getWorkbook();
			for (int i = 0; i < book.getSheetCount(); i++) {
				DocumentModel m = book.getSheetAt(i).getModel();
				for (int j = 0; j < m.getItemCount(79); j++) {
					Link link = (Link) m.getItem(79, j);
					LinkHandle handle = link == null || !binder.getName().equals(link.getSourceName()) ? null : getHandle(link, false);
					if (handle != null)
						connect(handle, link);
				}
			}
		}
	}

	private LinkHandle byId(int sourceId) {
		for (Object o : handles)
			if (((LinkHandle) o).getSourceId() == sourceId)
				return (LinkHandle) o;
		return null;
	}

	public Binder getBinder() {
		return binder;
	}
}
