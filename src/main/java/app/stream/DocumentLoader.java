package app.stream;

import app.core.book.SheetEntry;
import app.core.sheet.LineEntry;
import app.core.sheet.Sheet;
import app.model.sheet.CellRule;
import app.model.sheet.Workbook2;
import app.sheet.cells.ValidationRange;

import emo.doors.Document;
import emo.doors.DocumentModel;
import emo.file.print.PrintSettings;
import emo.system.ErrorLog;
import emo.system.MainControl;
import emo.system.link.base.Link;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Opens a workbook file of the program's own format (.eio): a header of three ints (the format
 * flags 8198 in the middle), then a sheet record per sheet, then the cell records of all sheets,
 * then list records of the rows and columns with sizes of their own, then the array records of
 * what the book and each sheet hold (names, scenarios; merged blocks, validation, conditional
 * formats, page setup, table marks, links), then the end tag -99.
 */
public class DocumentLoader {
	/** The name of a book saved in a file: the file's name without its extension. */
	static String bookName(File file) {
		String name = file.getName();
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	/** Gives a row or column of a sheet its size, hidden state and style from a list record. */
	private static void line(Document doc, Object[] v) {
		Sheet sheet = doc.getSheet(((Integer) v[0]).intValue());
		boolean row = ((Boolean) v[1]).booleanValue();
		int index = ((Integer) v[2]).intValue();
		sheet.setLineProperties(row ? index : -1, row ? -1 : index, new LineEntry()
				.withSize(((Integer) v[3]).intValue(), ((Boolean) v[4]).booleanValue())
				.withHidden(((Boolean) v[5]).booleanValue()).withColorIndex(((Integer) v[6]).intValue()));
	}

	/** Gives the names their keys in the book's string pool. */
	private static void intern(Workbook2 book, Object[] names) {
		for (int i = 0; names != null && i < names.length; i++)
			((SheetEntry) names[i]).setKey(book.getStringPool().intern(((SheetEntry) names[i]).getName().toUpperCase()));
	}

	/** Puts back what DocumentSaver wrote of the book or of a sheet. */
	private static void state(Document doc, Object[] v) {
		List s = (List) v[2];
		Workbook2 book = doc.getWorkbook();
		if ("book".equals(v[0])) {
			book.getLinkEntries().addAll((Vector) s.get(0));
			intern(book, book.getLinkEntries().toArray());
			for (Object o : (Vector) s.get(1))
				book.getTable(600020).add(1, o);
			return;
		}
		Sheet sheet = doc.getSheet(((Integer) v[1]).intValue());
		sheet.setNames((SheetEntry[]) s.get(0));
		intern(book, sheet.getNames());
		sheet.setMergedRanges((Vector) s.get(1));
		Vector validations = (Vector) s.get(2);
		sheet.setValidationRanges(validations);
		for (int i = 0; validations != null && i < validations.size(); i++)
			((ValidationRange) validations.get(i)).getRule().setSheet(book);
		CellRule[] rules = (CellRule[]) s.get(3);
		for (int i = 0; rules != null && i < rules.length; i++)
			rules[i].setRuleId(sheet.addRule(rules[i]));
		sheet.setPrintSettings((PrintSettings) s.get(4));
		sheet.getTableAreas().addAll((Vector) s.get(5));
		// The links (table 79) and handles (80) in their slots; a link gets its blocks back.
		DocumentModel m = sheet.getModel();
		for (int t = 79; t <= 80; t++) {
			Vector items = (Vector) s.get(t == 79 ? 6 : 7);
			for (int j = 0; j < items.size(); j++) {
				m.setItem(t, j, items.get(j));
				if (items.get(j) instanceof Link)
					((Link) items.get(j)).adjustAfterOpen(m, 0, t);
			}
		}
	}

	/** Opens a file as a new document, in a window when show is set; null when it cannot be read. */
	public static Document open(MainControl mc, String path, boolean show) {
		File file = new File(path);
		Document doc = new Document(mc, bookName(file), mc == null ? 0 : mc.nextDocumentIndex());
		ObjectStream os = null;
		try {
			os = new ObjectStream(file, "r");
			RecordRegistry.records.clear();
			os.setDocument(doc);
			if (show && mc != null)
				mc.showProgress(true);
			int last = os.readInt(), flags = os.readInt(), first = os.readInt();
			os.setHeader(last, flags, first);
			if (!os.standard)
				throw new IOException(path + " is not a workbook of this program");
			Sheet sheet = null;
			for (Object o; (o = os.readCellsAt(doc, sheet, 0, 0, 0)) != null;)
				if (o instanceof Sheet)
					sheet = (Sheet) o;
				else if (o instanceof Object[] && ((Object[]) o)[0] instanceof String)
					state(doc, (Object[]) o);
				else if (o instanceof Object[])
					line(doc, (Object[]) o);
			if (doc.getWorkbook().getSheetCount() == 0)
				throw new IOException(path + " holds no sheet");
			doc.getWorkbook().recalculate();
		} catch (IOException e) {
			ErrorLog.log(e);
			doc = null;
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
				ErrorLog.log(e);
			}
			if (mc != null)
				mc.showProgress(false);
		}
		if (doc != null) {
			doc.setFilePath(file.getPath());
			if (show && mc != null) {
				mc.openDocument(doc);
				// A source opened again takes back the links that read it, and the open books'
				// links are connected to their sources.
				doc.getBinder().getLinkManager().restoreHandles(doc.getWorkbook());
				for (Object d : mc.getDocumentManager().getDocuments())
					((Document) d).getBinder().getLinkManager().connectLinks(mc.getDocumentManager().getDocuments());
			}
		}
		return doc;
	}
}
