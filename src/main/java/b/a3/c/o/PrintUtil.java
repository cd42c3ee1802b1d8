package b.a3.c.o;

import app.model.sheet.Workbook2;

/** Lays the pages of a book out again after its print settings changed. */
public class PrintUtil {
	public static void update(Workbook2 book) {
		for (int i = 0; i < book.getSheetCount(); i++)
			book.getSheetAt(i).setPrepared(false);
		book.getDocument().changed();
	}
}
