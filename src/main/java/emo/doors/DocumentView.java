package emo.doors;

import emo.system.link.base.Link;
import emo.system.link.base.LinkHandle;

/** The window side of an open source document, for showing the source of a link. */
public class DocumentView {
	private Binder binder;

	public DocumentView(Binder binder) {
		this.binder = binder;
	}

	public DocumentView getLinkHandler() {
		return this;
	}

	/** Shows the source block of the link in its document's window; select: select it too. */
	public void showRange(Link link, boolean select) {
		LinkHandle handle = binder.getLinkManager().getHandle(link, false);
		if (handle == null)
			throw new IllegalStateException("the link has no source");
		handle.highlight();
	}
}
