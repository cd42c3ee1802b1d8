package app.sheet.cells;

import app.model.sheet.Workbook2;

import emo.doors.Document;
import emo.system.MainControl;

import java.util.Vector;

/** Finds the books whose rules may refer to given sheets: the open ones. */
public class RuleTypeRenderer {
	public static Vector findWorkbooks(Workbook2 book, int[] sheetIds) {
		Vector v = new Vector();
		MainControl mc = book.getDocument().getHost();
		if (mc != null)
			for (Object d : mc.getDocumentManager().getDocuments())
				v.add(((Document) d).getWorkbook());
		return v;
	}
}
