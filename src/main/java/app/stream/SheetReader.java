package app.stream;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import java.io.IOException;

/** Reads a sheet record (type 2): id, name and whether it is active; adds the sheet to the book. */
class SheetReader {
	Object read(ObjectStream os) throws IOException {
		int id = os.readInt();
		String name = os.readString();
		boolean active = os.readBoolean();
		Workbook2 book = os.getDocument().getWorkbook();
		Sheet sheet = book.insertSheet(book.getSheetCount(), name, id);
		if (active)
			book.setActiveSheet(book.getSheetCount() - 1);
		return sheet;
	}
}
