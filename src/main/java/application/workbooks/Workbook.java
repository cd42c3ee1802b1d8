package application.workbooks;

import app.model.sheet.Workbook2;

/** Automation API wrapper of a workbook, as ApplicationEvent carries it. */
public class Workbook {
	private Workbook2 book;

	public Workbook(Workbook2 book) {
		this.book = book;
	}

	public Workbook2 getBook() {
		return book;
	}
}
