package emo.doors;

import emo.system.MainControl;

import java.util.Vector;

/** The binders of the documents of the session, found by name. */
public class BinderManager {
	private MainControl control;
	private Vector binders = new Vector();

	public BinderManager(MainControl control) {
		this.control = control;
	}

	/** The binder of the open document of this name, or null when none is open. */
	public Binder getBinder(String name) {
		for (Object o : binders)
			if (((Binder) o).isOpen() && ((Binder) o).getName().equals(name))
				return (Binder) o;
		Document doc = control.getDocumentManager().getByName(name);
		return doc == null ? null : of(doc, false);
	}

	/**
	 * The binder of a document: its own, or that of a closed document of the same name, which it
	 * takes over with its links. silent: the document has no window.
	 */
	public Binder of(Document document, boolean silent) {
		for (Object o : binders)
			if (((Binder) o).getDocument() == document)
				return (Binder) o;
		for (Object o : binders) {
			Binder b = (Binder) o;
			if (!b.isOpen() && b.getName().equals(document.getBookName())) {
				b.attach(document, silent);
				return b;
			}
		}
		Binder b = new Binder(control, document, silent);
		binders.add(b);
		return b;
	}
}
