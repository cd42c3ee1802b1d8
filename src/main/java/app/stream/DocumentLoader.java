package app.stream;

import app.core.sheet.LineEntry;
import app.core.sheet.Sheet;

import emo.doors.Document;
import emo.system.ErrorLog;
import emo.system.MainControl;

import java.io.File;
import java.io.IOException;

/**
 * Opens a workbook file of the program's own format (.eio): a header of three ints (the format
 * flags 8198 in the middle), then a sheet record per sheet, then the cell records of all sheets,
 * then list records of the rows and columns with sizes of their own, then the end tag -99.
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
			if (show && mc != null)
				mc.openDocument(doc);
		}
		return doc;
	}
}
