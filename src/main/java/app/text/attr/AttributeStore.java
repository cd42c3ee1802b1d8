package app.text.attr;

import app.model.attrs.DocumentModel;

/** The attributes of a text document's runs. */
public class AttributeStore {
	private DocumentModel document;

	private AttributeStore(DocumentModel document) {
		this.document = document;
	}

	public static AttributeStore forDocument(DocumentModel document) {
		return new AttributeStore(document);
	}

	/** The attributes of a new run: the given ones as the document resolves them. */
	public TextFormat derive(TextFormat attributes, int flags) {
		return attributes.resolve(document);
	}
}
