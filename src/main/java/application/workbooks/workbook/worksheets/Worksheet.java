package application.workbooks.workbook.worksheets;

import app.core.sheet.Sheet;

/** Automation API wrapper of a sheet, as ApplicationEvent carries it. */
public class Worksheet {
	private Sheet sheet;

	public Worksheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return sheet;
	}
}
