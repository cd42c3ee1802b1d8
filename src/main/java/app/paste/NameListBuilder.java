package app.paste;

import app.core.book.SheetEntry;

import java.util.Vector;

/** The list of names that 粘贴清单 writes. */
public class NameListBuilder {
	/** {names, references}: each name after the prefix, and its formula text, in the entries' order. */
	public static Vector[] build(String prefix, Vector entries) {
		Vector names = new Vector(), references = new Vector();
		for (Object o : entries) {
			names.add(prefix + ((SheetEntry) o).getName());
			references.add(((SheetEntry) o).getRefersTo());
		}
		return new Vector[] { names, references };
	}
}
