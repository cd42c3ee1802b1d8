package app.sheet.content.text;

/** Rich text of a cell; its text is its plain text. */
public class TextContent {
	private String text;

	public TextContent(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
