package app.command;

import app.model.sheet.Workbook2;

import emo.doors.Document;
import emo.doors.undo.EditAction;
import emo.system.MainControl;

/** Records done edits on the undo stack of their document. */
public class CommandRunner {
	/** Whether a command is running that records no revisions of its own (track changes). */
	public static boolean running;
	/** How formulas write addresses. */
	public static base.util.AddressStyle formulaStyle = base.util.AddressStyle.DEFAULT;
	private MainControl app;

	/** The runner of the program's documents. */
	public static CommandRunner of(MainControl app) {
		CommandRunner runner = new CommandRunner();
		runner.app = app;
		return runner;
	}

	/** Forgets the undo and redo history of every open document. */
	public void reset() {
		for (Object d : app.getDocumentManager().getDocuments())
			((Document) d).resetEdits();
	}

	/** Shows the windows again. */
	public static void refresh(MainControl app) {
		if (app != null)
			app.refreshViews();
	}

	/** The command mode; 1 would be a mode that shows no formula text. */
	public static int getMode() {
		return 0;
	}

	/** The calculation mode: 0 computes automatically. */
	public static int getCalcMode() {
		return 0;
	}

	public static void record(EditAction edit, Workbook2 book, String name) {
		if (edit != null)
			book.getDocument().addEdit(edit, name);
	}

	public static void run(EditAction edit, Workbook2 book, String name) {
		record(edit, book, name);
	}

	public static void fireEdit(EditAction edit, Workbook2 book, String name) {
		record(edit, book, name);
	}

	/** Whether new references are absolute by default: no. */
	public static boolean getDefaultFixedRef() {
		return false;
	}

	public static void addUndoEdit(MainControl app, EditAction edit, String name, Document doc,
			int index, boolean refresh, boolean modified) {
		if (edit != null)
			doc.addEdit(edit, name);
	}
}
