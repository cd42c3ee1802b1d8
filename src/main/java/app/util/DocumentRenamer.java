package app.util;

import app.core.sheet.Sheet;

import emo.system.MessageBox;

/** Renames a sheet when the name is valid and unused in its book; else shows why and refuses. */
public class DocumentRenamer {
	public static boolean rename(Sheet sheet, String name) {
		String n = name.trim();
		if (n.length() == 0 || n.length() > 31 || n.matches(".*[\\[\\]:*?/\\\\].*")) {
			MessageBox.show("w10509");
			return false;
		}
		for (int i = 0; i < sheet.getBook().getSheetCount(); i++) {
			Sheet s = sheet.getBook().getSheetAt(i);
			if (s != sheet && s.getName().equalsIgnoreCase(n)) {
				MessageBox.show("w10509");
				return false;
			}
		}
		sheet.setName(n);
		sheet.getBook().getDocument().changed();
		return true;
	}
}
