package emo.system;

import emo.doors.Document;

/** Renames entries of an object list, each an Object[] with its name at index 2. */
public class NameService {
	/** Returns 0 when renamed, 1 for an empty name. */
	public int rename(Document doc, Object entry, String name) {
		if (name.trim().length() == 0)
			return 1;
		((Object[]) entry)[2] = name.trim();
		return 0;
	}

	public void refresh(Document doc, Object entry) {
		doc.changed();
	}
}
