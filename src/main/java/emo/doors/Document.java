package emo.doors;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.doors.undo.EditAction;
import emo.system.MainControl;

import java.util.Vector;

/** One open document: its workbook, its undo stack and its modified state. */
public class Document {
	private MainControl host;
	private Workbook2 workbook;
	private String name, filePath;
	private int index;
	private boolean modified;
	private Vector edits = new Vector(), labels = new Vector();
	/** The number of edits on the stack that are done; the rest can be redone. */
	private int done;

	public Document(MainControl host, String name, int index) {
		this.host = host;
		this.name = name;
		this.index = index;
		workbook = new Workbook2(this);
	}

	/** The document as the link layer knows it. */
	public Binder getBinder() {
		return host.getBinderManager().of(this, false);
	}

	public Workbook2 getWorkbook() {
		return workbook;
	}

	public MainControl getHost() {
		return host;
	}

	public MainControl getSystem() {
		return host;
	}

	public MainControl getApplication() {
		return host;
	}

	/** The control of the document's views: its host. */
	public MainControl getController() {
		return host;
	}

	/** The key the document is known by: its host. */
	public MainControl getDocumentKey() {
		return host;
	}

	public MainControl getDocumentId() {
		return host;
	}

	/** The table of the document's styles. */
	public AttributeTable getAttributeTable() {
		if (attributes == null)
			attributes = new AttributeTable(workbook.getStylePool());
		return attributes;
	}

	private AttributeTable attributes;

	/** The root that the document's saved data hangs from. */
	public Object getStorage() {
		return this;
	}

	public Object getRootNode() {
		return getStorage();
	}

	public String getBookName() {
		return name;
	}

	public void setBookName(String name) {
		this.name = name;
	}

	/** Whether find and replace can search the document; workbooks can. */
	public boolean canSearch(MainControl mc) {
		return true;
	}

	public Sheet getSheet(int id) {
		return workbook.getSheet(id);
	}

	/** The file the document was opened from or saved to, or null. */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String path) {
		filePath = path;
	}

	public int getIndex() {
		return index;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Marks the document modified, computes its formulas and has its views shown again. */
	public void changed() {
		modified = true;
		workbook.recalculate();
		if (host != null)
			host.refreshViews();
	}

	/** Puts a done edit on the undo stack; the edits that could be redone are dropped. */
	public void addEdit(EditAction edit, String label) {
		while (edits.size() > done) {
			((EditAction) edits.remove(edits.size() - 1)).dispose();
			labels.remove(labels.size() - 1);
		}
		edits.add(edit);
		labels.add(label);
		done++;
		changed();
	}

	/** Opens the window of a document made by DocumentManager.createDocument. */
	public void finishCreation() {
		host.openDocument(this);
	}

	/** Forgets the edits that could be undone or redone. */
	public void resetEdits() {
		edits.clear();
		labels.clear();
		done = 0;
	}

	public boolean canUndo() {
		return done > 0;
	}

	public boolean canRedo() {
		return done < edits.size();
	}

	/** The label of the edit that undo would take back, or null. */
	public String getUndoLabel() {
		return canUndo() ? (String) labels.get(done - 1) : null;
	}

	public String getRedoLabel() {
		return canRedo() ? (String) labels.get(done) : null;
	}

	public boolean undo() {
		if (!canUndo() || !((EditAction) edits.get(done - 1)).undo())
			return false;
		done--;
		changed();
		return true;
	}

	public boolean redo() {
		if (!canRedo() || !((EditAction) edits.get(done)).redo())
			return false;
		done++;
		changed();
		return true;
	}
}
