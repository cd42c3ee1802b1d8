package app.text.attr;

import app.model.attrs.DocumentModel;

import java.awt.Font;

/** The attributes new text takes: the font of the text component. */
public class TextFormat {
	public final Font font;

	public TextFormat(Font font) {
		this.font = font;
	}

	/** The attributes as they apply in the document: its component's font where none is set. */
	public TextFormat resolve(DocumentModel document) {
		return font != null ? this : new TextFormat(document.getComponent().getFont());
	}
}
