package app.stream;

import app.core.sheet.LineEntry;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.cells.ArrayFormulaRanges;

import core.sheet.model.CellFormula;

import emo.doors.CellRange;
import emo.doors.Document;
import emo.doors.DocumentModel;
import emo.ss1.iter.CellIterator;
import emo.system.link.base.Link;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Saves a document in the program's own format, as DocumentLoader reads it. */
public class DocumentSaver {
	public static void save(Document doc, String path) throws IOException {
		File file = new File(path);
		ObjectStream os = new ObjectStream(file, "rw");
		try {
			RecordRegistry.records.clear();
			os.setDocument(doc);
			os.writeInt(0);
			os.writeInt(8198);
			os.writeInt(0);
			Workbook2 book = doc.getWorkbook();
			app.stream.CellRange range = new app.stream.CellRange();
			range.setDocument(doc);
			for (int i = 0; i < book.getSheetCount(); i++) {
				Sheet sheet = book.getSheetAt(i);
				os.writeHeader(2);
				os.writeInt(sheet.getId());
				os.writeString(sheet.getName());
				os.writeBoolean(i == book.getSheetIndex());
				os.writeFooter(44254);
			}
			// The cells follow all sheets, so a formula can name any sheet when it is read.
			for (int i = 0; i < book.getSheetCount(); i++) {
				Sheet sheet = book.getSheetAt(i);
				range.sheetId = sheet.getId();
				CellIterator it = sheet.cellIterator(0, 0, Sheet.MAX_ROWS - 1, Sheet.MAX_COLUMNS - 1);
				while (it.hasNext()) {
					range.cell = it.next();
					range.row = range.lastRow = it.getRow() + 1;
					range.column = range.lastColumn = it.getColumn() + 1;
					// An array formula is one record over its block, written at its first cell.
					if (range.cell instanceof CellFormula && ((CellFormula) range.cell).getKind() == 2) {
						CellRange block = ArrayFormulaRanges.findRange(sheet, it.getRow(), it.getColumn());
						if (block.getStartRow() != it.getRow() || block.getStartColumn() != it.getColumn())
							continue;
						range.lastRow = block.getEndRow() + 1;
						range.lastColumn = block.getEndColumn() + 1;
					}
					os.writeRecordFlags(range, (byte) 125, (byte) 4);
				}
			}
			// The rows and columns that have a size, a hidden state or a style of their own: list
			// records of {sheet id, row?, index, size, custom, hidden, style}.
			for (int i = 0; i < book.getSheetCount(); i++) {
				Sheet sheet = book.getSheetAt(i);
				for (int k = 0; k < 2; k++)
					for (int line : sheet.getLineIndexes(k == 0)) {
						LineEntry e = (LineEntry) sheet.getLineProperties(k == 0 ? line : -1, k == 0 ? -1 : line);
						os.writeHeader(4);
						RecordRegistry.records.write(new Object[] { Integer.valueOf(sheet.getId()), Boolean.valueOf(k == 0),
								Integer.valueOf(line), Integer.valueOf(e.getSize()), Boolean.valueOf(e.isCustom()),
								Boolean.valueOf(e.isHidden()), Integer.valueOf(e.getColorIndex()) }, os, range);
						os.writeFooter(44254);
					}
			}
			// What the commands put into the book and each sheet: array records of {"book", 0, state}
			// and {"sheet", sheet id, state}, read back by DocumentLoader.state.
			Vector scenarios = new Vector();
			for (int k = 1; k <= book.getTable(600020).count(1); k++)
				scenarios.add(book.getTable(600020).get(1, k));
			state(os, range, "book", 0, Arrays.asList(book.getLinkEntries(), scenarios));
			for (int i = 0; i < book.getSheetCount(); i++) {
				Sheet sheet = book.getSheetAt(i);
				state(os, range, "sheet", sheet.getId(), Arrays.asList(sheet.getNames(), sheet.getMergedRanges(),
						sheet.getValidationRanges(), sheet.getRules(), sheet.getPrintSettings(), sheet.getTableAreas(),
						links(sheet.getModel(), 79), links(sheet.getModel(), 80)));
			}
			os.writeHeader(-99);
			os.flush();
			os.setLength(os.length());
		} finally {
			os.close();
		}
		doc.setFilePath(file.getPath());
		doc.setBookName(DocumentLoader.bookName(file));
		doc.setModified(false);
	}

	private static void state(ObjectStream os, app.stream.CellRange range, String kind, int id, List state)
			throws IOException {
		os.writeHeader(3);
		RecordRegistry.records.write(new Object[] { kind, Integer.valueOf(id), new ArrayList(state) }, os, range);
		os.writeFooter(44254);
	}

	/**
	 * The links (79) or handles (80) of a sheet by slot; each link first keeps its blocks
	 * (saveState), and a broken one is left out.
	 */
	private static Vector links(DocumentModel m, int table) {
		Vector v = new Vector();
		for (int j = 0; j < m.getItemCount(table); j++) {
			Object o = m.getItem(table, j);
			if (o instanceof Link && ((Link) o).rangeCount() == 0)
				o = null;
			else if (o instanceof Link)
				((Link) o).saveState(m, 0, table);
			v.add(o);
		}
		return v;
	}
}
