/*
 * Runs the sheet tab commands on the active sheet of the window manager's active document. Move or
 * copy builds the names of every open document and its sheets for the dialog. It then transfers
 * the one sheet, possibly into a new book, and activates a window of the target.
 */
package emo.system.action;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.ui.window.MoveCopyDialog;
import app.ui.window.RenameDialog;

import emo.doors.Document;
import emo.ebeans.EMenuItem;
import emo.ss1.SheetTransfer;
import emo.system.DocumentWindow;
import emo.system.MessageBox;

import java.util.Vector;

/** The sheet tab menu of the active workbook. */
public class SheetTabActions extends MenuAction {
	public static final int RENAME = 1, INSERT = 2, DELETE = 3, MOVE_COPY = 4;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		Document doc = mainControl.getWindowManager().activeDocument;
		if (doc == null)
			return false;
		Workbook2 book = doc.getWorkbook();
		Sheet sheet = book.getActiveSheet();
		switch (command) {
		case RENAME:
			new RenameDialog(mainControl, mainControl.getFrame(), sheet, false);
			return true;
		case INSERT:
			// A book of 3 sheets gets 工作表4, inserted at the active sheet's index.
			SheetTransfer.insertSheet(book, book.getSheetIndex(), "工作表" + (book.getSheetCount() + 1));
			return true;
		case DELETE:
			// The last sheet of a book is never deleted; message w30005 is shown instead.
			if (book.getSheetCount() == 1) {
				MessageBox.show("w30005");
				return false;
			}
			SheetTransfer.removeSheet(book, sheet);
			return true;
		case MOVE_COPY:
			return moveOrCopy(doc, sheet);
		}
		return false;
	}

	private boolean moveOrCopy(Document doc, Sheet sheet) {
		Vector docs = mainControl.getDocumentManager().getDocuments();
		String[] names = new String[docs.size()];
		String[][] sheets = new String[docs.size()][];
		for (int i = 0; i < names.length; i++) {
			Workbook2 b = ((Document) docs.get(i)).getWorkbook();
			names[i] = b.getName();
			sheets[i] = new String[b.getSheetCount()];
			for (int j = 0; j < sheets[i].length; j++)
				sheets[i][j] = b.getSheetAt(j).getName();
		}
		MoveCopyDialog d = new MoveCopyDialog(mainControl.getFrame(), names, sheets, docs.indexOf(doc));
		if (!d.isConfirmed())
			return false;
		// A chosen index one past the last document means a new book.
		boolean newBook = d.getBookIndex() == names.length;
		// Moving, not copying, a book's only sheet to a new or another book would leave its book
		// with no sheet, so it is refused with w30005. Moving it within its own book is allowed.
		if (!d.isCopy() && doc.getWorkbook().getSheetCount() == 1
				&& (newBook || docs.get(d.getBookIndex()) != doc)) {
			MessageBox.show("w30005");
			return false;
		}
		Document target = newBook ? mainControl.newDocument() : (Document) docs.get(d.getBookIndex());
		Vector moved = new Vector();
		moved.add(sheet);
		SheetTransfer.transfer(doc.getWorkbook(), moved, target.getWorkbook(), d.getBefore(),
				d.isCopy() ? 1 : 2, newBook);
		((DocumentWindow) mainControl.getWindowManager().windowsOf(target).get(0)).setActive(true);
		return true;
	}
}
