package emo.doors;

import emo.system.MainControl;

import java.util.Vector;

/** The open documents, in the order they were opened. */
public class DocumentManager {
	private Vector documents = new Vector();

	public Vector getDocuments() {
		return documents;
	}

	public void add(Document doc) {
		documents.add(doc);
	}

	public void remove(Document doc) {
		documents.remove(doc);
	}

	/** A new document of a name, not yet shown: finishCreation opens its window. */
	public Document createDocument(String name, int kind) {
		MainControl mc = MainControl.instance;
		Document doc = new Document(mc, name, mc.nextDocumentIndex());
		doc.getWorkbook().insertSheet(0, "工作表1");
		return doc;
	}

	public Document findDocument(String name) {
		return getByName(name);
	}

	public Document lookupDocument(String name, boolean open) {
		return getByName(name);
	}

	/** The open document with this index, or null. */
	public Document getByIndex(int index) {
		for (int i = 0; i < documents.size(); i++)
			if (((Document) documents.get(i)).getIndex() == index)
				return (Document) documents.get(i);
		return null;
	}

	/** The open book of this name, or null. */
	public Book findBook(String name) {
		Document d = getByName(name);
		return d == null ? null : new Book(d);
	}

	public Document getDocument(String name) {
		return getByName(name);
	}

	/** The open document of this name, or null. */
	public Document getByName(String name) {
		for (int i = 0; i < documents.size(); i++)
			if (((Document) documents.get(i)).getBookName().equals(name))
				return (Document) documents.get(i);
		return null;
	}

	/** After a document was read without a window, the windows' active document stays the active one. */
	public void restoreActiveDocument() {
	}
}
