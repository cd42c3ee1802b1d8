package application.workbooks.workbook.documents;

/** Automation API wrapper of an open document, as ApplicationEvent carries it. */
public class Document {
	private emo.doors.Document document;

	public Document(emo.doors.Document document) {
		this.document = document;
	}

	public emo.doors.Document getDocument() {
		return document;
	}
}
