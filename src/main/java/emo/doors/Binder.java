package emo.doors;

import app.model.sheet.Workbook2;

import emo.system.MainControl;
import emo.system.link.base.LinkManager;
import emo.system.link.base.ObjectLinkManager;

/**
 * A document as the link layer knows it, by name: its workbook and the manager of the links that
 * read from it. It outlives the document's window, so a source opened again keeps its links.
 */
public class Binder {
	private MainControl control;
	private Document document;
	private String name;
	/** Opened without a window (a closed source read again). */
	private boolean silent;
	private LinkManager links = new LinkManager(this);
	private ObjectLinkManager objectLinks = new ObjectLinkManager();

	public Binder(MainControl control, Document document, boolean silent) {
		this.control = control;
		attach(document, silent);
	}

	/** Binds the document (one of the binder's name opened again). */
	public void attach(Document document, boolean silent) {
		this.document = document;
		this.silent = silent;
		name = document.getBookName();
	}

	/** The name of the document, kept after it closes. */
	public String getName() {
		if (isOpen())
			name = document.getBookName();
		return name;
	}

	/** Whether the document is open: in a window, or read without one. */
	public boolean isOpen() {
		return silent || control.getDocumentManager().getDocuments().contains(document);
	}

	public Document getDocument() {
		return document;
	}

	public Workbook2 getWorkbook() {
		return document.getWorkbook();
	}

	public MainControl getMainControl() {
		return control;
	}

	public LinkManager getLinkManager() {
		return links;
	}

	public ObjectLinkManager getObjectLinkManager() {
		return objectLinks;
	}

	/** The item tables of a sheet, or null when the book has no sheet of that id. */
	public DocumentModel getSheetDocument(int sheetId) {
		app.core.sheet.Sheet sheet = getWorkbook().getSheet(sheetId);
		return sheet == null ? null : sheet.getModel();
	}

	/** The key of a sheet among the binder's: its id. */
	public int getSheetKey(int sheetId) {
		return sheetId;
	}
}
