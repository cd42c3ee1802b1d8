package emo.doors;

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
}
