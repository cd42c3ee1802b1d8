/*
 * Runs the file commands against the window manager's active document. Opening and saving go
 * through a file chooser filtered to .eio workbooks. Open loads the file and fires the after-open
 * event; save fires before-save first and stops if it returns false. The boolean result tells
 * whether the command took effect.
 */
package emo.system.action;

import app.stream.DocumentLoader;
import app.stream.DocumentSaver;

import emo.doors.Document;
import application.event.ApplicationEvent;

import emo.ebeans.EMenuItem;
import emo.system.ErrorLog;
import emo.system.MessageBox;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** The file menu and the quick access bar: new, open, save, close, exit, undo and redo. */
public class DocumentActions extends MenuAction {
	public static final int NEW = 1, OPEN = 2, SAVE = 3, SAVE_AS = 4, CLOSE = 5, EXIT = 6,
			UNDO = 7, REDO = 8, NEW_TEXT = 9, NEW_PRESENTATION = 10;

	public boolean perform(int command, int flags, EMenuItem item, int option, int count) {
		Document doc = mainControl.getWindowManager().activeDocument;
		switch (command) {
		case NEW:
			mainControl.newDocument();
			return true;
		case NEW_TEXT:
			mainControl.newTextDocument();
			return true;
		case NEW_PRESENTATION:
			mainControl.newPresentation();
			return true;
		case OPEN: {
			File file = choose(false);
			if (file == null)
				return false;
			Document opened = DocumentLoader.open(mainControl, file.getPath(), true);
			if (opened == null) {
				MessageBox.show("w30001");
				return false;
			}
			mainControl.fireEvent(ApplicationEvent.AFTER_OPEN_WORKBOOK, opened);
			return true;
		}
		case SAVE:
		case SAVE_AS: {
			// Save stops when there is no active document or when the before-save event returns
			// false.
			if (doc == null || !mainControl.fireEvent(ApplicationEvent.BEFORE_SAVE_WORKBOOK, doc))
				return false;
			String path = doc.getFilePath();
			// Save As always asks for a path; plain Save asks only when the document has no path
			// yet.
			if (command == SAVE_AS || path == null) {
				File file = choose(true);
				if (file == null)
					return false;
				// The .eio extension is added when missing, so "book" becomes "book.eio" and
				// "book.eio" stays as it is.
				path = file.getPath().endsWith(".eio") ? file.getPath() : file.getPath() + ".eio";
			}
			try {
				DocumentSaver.save(doc, path);
				// The saved time is set only after save returns without an IOException.
				doc.getWorkbook().savedTime = System.currentTimeMillis();
			} catch (IOException e) {
				ErrorLog.log(e);
				MessageBox.show("w30002");
				return false;
			}
			mainControl.refreshViews();
			return true;
		}
		case CLOSE:
			if (doc != null)
				mainControl.closeDocument(doc);
			return doc != null;
		case EXIT:
			mainControl.exit();
			return true;
		case UNDO:
			// Undo and redo report what the document returns, or false when there is no active
			// document.
			return doc != null && doc.undo();
		case REDO:
			return doc != null && doc.redo();
		}
		return false;
	}

	/** Asks for a workbook file to save to or to open; null when cancelled. */
	private File choose(boolean save) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("工作簿 (*.eio)", "eio"));
		int answer = save ? chooser.showSaveDialog(mainControl.getFrame())
				: chooser.showOpenDialog(mainControl.getFrame());
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
