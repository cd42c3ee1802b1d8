package emo.system.link.base;

import emo.doors.Binder;
import emo.system.MainControl;

/** Helpers for target links. */
public class LinkUtils {
	/** Whether the link's source document is open. */
	public static boolean isActiveLink(Object o) {
		Link link = (Link) o;
		return link.control != null && link.control.getBinderManager().getBinder(link.getSourceName()) != null;
	}

	/** Writes the source's data into the link again. */
	public static void refreshLink(Link link) {
		Binder source = link.control.getBinderManager().getBinder(link.getSourceName());
		LinkHandle handle = source == null ? null : source.getLinkManager().getHandle(link, false);
		if (handle != null)
			link.paste(handle);
	}

	/** The index of the active document. */
	public static int getBookIndex(MainControl mc) {
		return mc.getActiveDocument() == null ? -1 : mc.getActiveDocument().getIndex();
	}
}
