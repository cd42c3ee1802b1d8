package emo.doors;

import app.model.sheet.Workbook2;

/** An open book found by its name. */
public class Book {
	private Document document;

	public Book(Document document) {
		this.document = document;
	}

	public Workbook2 getWorkbook() {
		return document.getWorkbook();
	}
}
