package app.text.attr;

import app.model.attrs.DocumentModel;

/** A text in one set of attributes, for a text document; a final "\r" ends its paragraph. */
public class StyledText {
	private TextFormat format;
	private String text;

	public StyledText(TextFormat format, String text, DocumentModel document) {
		this.format = format;
		this.text = text;
	}

	public TextFormat getFormat() {
		return format;
	}

	public String getText() {
		return text;
	}
}
