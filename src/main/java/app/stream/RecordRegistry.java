/*
 * Shared through one static instance, so its text table spans all records of one stream and must
 * be cleared at the stream's start, as DocumentSaver does before writing. The writer and the
 * reader number texts in the order they first meet them, so the reader's list matches the writer's
 * ids only if records are read in the order they were written. Writing and reading recurse into
 * arrays and into a cell's content and format, passing the same record along.
 */
package app.stream;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.model.sheet.CellFormat;
import app.model.sheet.Workbook2;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.refs.FormulaText;

import core.sheet.model.CellFormula;

import emo.doors.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes and reads the values of records, each as a type byte and its body. A text written
 * again in the same stream is written as the index of its first writing. A formula is its text
 * as at the record's first cell, and its kind. A cell's value is followed by its format
 * (alignment, indent, bold, or null) and its style index. Any other serializable value is written
 * with Java serialization, a sheet, book or document it refers to as a reference to the one of the
 * document being read.
 */
public class RecordRegistry {
	public static final RecordRegistry records = new RecordRegistry();

	/**
	 * Each value begins with one of these type bytes; write and read must agree on the numbers.
	 */
	private static final int NULL = 0, NUMBER = 1, TEXT = 2, BOOLEAN = 3, INTEGER = 4, LONGS = 5,
			ARRAY = 6, CELL = 7, TEXT_AGAIN = 8, FORMULA = 9, OBJECT = 10;
	/**
	 * texts holds each new text in order of appearance and textIds maps it back to its index, for
	 * TEXT_AGAIN.
	 */
	private ArrayList texts = new ArrayList();
	private HashMap textIds = new HashMap();

	public void write(Object value, ObjectStream os, StreamRecord record) throws IOException {
		if (value == null)
			os.writeHeader(NULL);
		else if (value instanceof CellEntry) {
			CellEntry cell = (CellEntry) value;
			if (cell instanceof CellFormula) {
				// A formula's record must be a CellRange; its row and column are one-based, hence
				// the minus one to reach the formula's cell.
				CellRange at = (CellRange) record;
				os.writeHeader(FORMULA);
				os.writeString(FormulaText.toText((CellFormula) cell, at.sheet(), at.row - 1, at.column - 1));
				os.writeInt(((CellFormula) cell).getKind());
			} else {
				os.writeHeader(CELL);
				write(cell.getContent(), os, record);
			}
			CellFormat f = cell.getFormat();
			// The format goes through write as an ARRAY or NULL, so read gets back an Object[] or
			// null in the order alignment, indent, bold.
			write(f == null ? null : new Object[] { Integer.valueOf(f.getAlignment()), Integer.valueOf(f.getIndent()),
					Boolean.valueOf(f.isBold()) }, os, record);
			os.writeInt(cell.getColorIndex());
		} else if (value instanceof Double) {
			os.writeHeader(NUMBER);
			os.writeDouble(((Double) value).doubleValue());
		} else if (value instanceof String) {
			Integer id = (Integer) textIds.get(value);
			if (id != null) {
				os.writeHeader(TEXT_AGAIN);
				os.writeInt(id.intValue());
			} else {
				textIds.put(value, Integer.valueOf(texts.size()));
				texts.add(value);
				os.writeHeader(TEXT);
				os.writeString((String) value);
			}
		} else if (value instanceof Boolean) {
			os.writeHeader(BOOLEAN);
			os.writeBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof Integer) {
			os.writeHeader(INTEGER);
			os.writeInt(((Integer) value).intValue());
		} else if (value instanceof long[]) {
			long[] v = (long[]) value;
			os.writeHeader(LONGS);
			os.writeInt(v.length);
			for (long l : v)
				os.writeLong(l);
		} else if (value instanceof Object[]) {
			Object[] v = (Object[]) value;
			os.writeHeader(ARRAY);
			os.writeInt(v.length);
			for (Object o : v)
				write(o, os, record);
		} else if (value instanceof Serializable) {
			// Reached only by values no branch above took; strings and arrays are serializable
			// too, so the order of the tests decides their form.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes) {
				{
					enableReplaceObject(true);
				}

				protected Object replaceObject(Object o) {
					// Sheets, the book and the document are not written out; a Ref holding the
					// sheet id, -1 or -2 takes their place.
					return o instanceof Sheet ? new Ref(((Sheet) o).getId()) : o instanceof Workbook2 ? new Ref(-1)
							: o instanceof Document ? new Ref(-2) : o;
				}
			};
			out.writeObject(value);
			out.close();
			os.writeHeader(OBJECT);
			// The byte count goes first so read can allocate and fill an array of exactly that
			// size.
			os.writeInt(bytes.size());
			os.writeBytes(bytes.toByteArray(), 0, bytes.size());
		} else
			throw new IOException("no record type for " + value.getClass().getName());
	}

	public Object read(ObjectStream os, CellRange range) throws IOException {
		byte type = os.readByte();
		switch (type) {
		case NULL:
			return null;
		case CELL:
		case FORMULA: {
			CellEntry cell;
			if (type == CELL)
				cell = new CellEntry(read(os, range));
			else {
				String text = os.readString();
				// The text is parsed against the range's sheet and cell, the same position it was
				// written from.
				CellFormula f = FormulaParser.parseFormula(text, range.sheet(), range.row - 1, range.column - 1);
				if (f == null)
					throw new IOException("bad formula " + text);
				f.setKind(os.readInt(), 0);
				cell = f;
			}
			Object[] f = (Object[]) read(os, range);
			if (f != null)
				cell = cell.withFormat(new CellFormat().withIndent(((Integer) f[1]).intValue())
						.withAlignment(((Integer) f[0]).intValue()).withBold(((Boolean) f[2]).booleanValue()));
			int style = os.readInt();
			// A style of -1 leaves the cell as built, with no color index set.
			return style == -1 ? cell : cell.withColorIndex(style);
		}
		case NUMBER:
			return Double.valueOf(os.readDouble());
		case TEXT:
			String s = os.readString();
			// Adding here in read order rebuilds the writer's indexes: the third TEXT read gets
			// index 2, as it did when written.
			texts.add(s);
			return s;
		case TEXT_AGAIN:
			return texts.get(os.readInt());
		case BOOLEAN:
			return Boolean.valueOf(os.readBoolean());
		case INTEGER:
			return Integer.valueOf(os.readInt());
		case LONGS: {
			long[] v = new long[os.readInt()];
			for (int i = 0; i < v.length; i++)
				v[i] = os.readLong();
			return v;
		}
		case ARRAY: {
			Object[] v = new Object[os.readInt()];
			for (int i = 0; i < v.length; i++)
				v[i] = read(os, range);
			return v;
		}
		case OBJECT: {
			byte[] b = new byte[os.readInt()];
			os.readFully(b, 0, b.length);
			final Document doc = os.getDocument();
			try {
				return new ObjectInputStream(new ByteArrayInputStream(b)) {
					{
						enableResolveObject(true);
					}

					protected Object resolveObject(Object o) {
						if (!(o instanceof Ref))
							return o;
						int id = ((Ref) o).sheetId;
						// Maps a Ref back into the document being read: -2 the document, -1 its
						// book, any other id the sheet with that id.
						return id == -2 ? doc : id == -1 ? doc.getWorkbook() : doc.getSheet(id);
					}
				}.readObject();
			} catch (ClassNotFoundException e) {
				// A class in the bytes that cannot be found becomes an IOException, like other
				// read failures.
				throw new IOException(e);
			}
		}
		}
		throw new IOException("unknown record type " + type);
	}

	/** A sheet (its id), the book (-1) or the document (-2) an object refers to. */
	private static class Ref implements Serializable {
		int sheetId;

		Ref(int sheetId) {
			this.sheetId = sheetId;
		}
	}

	/** Forgets the texts of the stream that ended. */
	public void clear() {
		texts.clear();
		textIds.clear();
	}
}
