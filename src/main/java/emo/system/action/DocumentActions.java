package emo.system.action;

import emo.doors.Document;
import emo.ebeans.EMenuItem;

/** The file menu and the quick access bar: new, open, save, close, exit, undo and redo. */
public class DocumentActions extends MenuAction {
	public static final int NEW = 1, OPEN = 2, SAVE = 3, SAVE_AS = 4, CLOSE = 5, EXIT = 6,
			UNDO = 7, REDO = 8;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		Document doc = mainControl.getWindowManager().activeDocument;
		switch (command) {
		case NEW:
			mainControl.newDocument();
			return true;
		case CLOSE:
			if (doc != null)
				mainControl.closeDocument(doc);
			return doc != null;
		case EXIT:
			System.exit(0);
			return true;
		case UNDO:
			return doc != null && doc.undo();
		case REDO:
			return doc != null && doc.redo();
		}
		return false;
	}
}
