package app.model.sheet;

import java.util.ArrayList;

/** The texts a book keeps by key, such as its protection password; keys start at 1. */
public class StringPool implements java.io.Serializable {
	private ArrayList texts = new ArrayList();

	public int getSize() {
		return texts.size();
	}

	/** The key of a text, added when it is new. */
	public int intern(String text) {
		int i = texts.indexOf(text);
		if (i < 0) {
			texts.add(text);
			i = texts.size() - 1;
		}
		return i + 1;
	}

	public boolean matches(String text, int key) {
		return key >= 1 && key <= texts.size() && texts.get(key - 1).equals(text);
	}

	/** Ties the pool to the document it is saved with; the pool is saved with its book. */
	public void attach(emo.doors.Document document) {
	}
}
