package app.doc.text;

/** A text document held as a cell value; its text is its plain text. */
public class TextDocument {
	private String text;

	public TextDocument(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
