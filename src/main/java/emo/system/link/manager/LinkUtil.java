package emo.system.link.manager;


import emo.doors.Binder;
import emo.doors.Document;
import emo.doors.DocumentModel;
import emo.doors.DocumentView;
import emo.system.link.base.Link;
import emo.system.link.base.LinkUtils;

import java.util.Vector;

/** Helpers for the links of a document. */
public class LinkUtil {
	/** The target links of the document's sheets. */
	public static Object getLinkData(Document doc) {
		Vector links = new Vector();
		for (int i = 0; i < doc.getWorkbook().getSheetCount(); i++) {
			DocumentModel m = doc.getWorkbook().getSheetAt(i).getModel();
			for (int j = 0; j < m.getItemCount(79); j++)
				if (m.getItem(79, j) instanceof Link)
					links.add(m.getItem(79, j));
		}
		return links;
	}

	/** Writes the sources' data again into the links (as getLinkData gives them) whose source is open. */
	public static void refreshLinks(Document doc, Object links) {
		for (Object o : (Vector) links)
			if (LinkUtils.isActiveLink(o))
				LinkUtils.refreshLink((Link) o);
	}

	/** The view of the open source document of this name, or null. */
	public static DocumentView findView(Document doc, String binderName) {
		Binder source = doc.getApplication().getBinderManager().getBinder(binderName);
		return source == null ? null : new DocumentView(source);
	}
}
