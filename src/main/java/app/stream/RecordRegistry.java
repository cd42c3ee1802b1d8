package app.stream;

import app.model.sheet.CellEntry;
import app.model.sheet.CellFormat;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.refs.FormulaText;

import core.sheet.model.CellFormula;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes and reads the values of records, each as a type byte and its body. A text written
 * again in the same stream is written as the index of its first writing. A formula is its text
 * as at the record's first cell, and its kind. A cell's value is followed by its format
 * (alignment, indent, bold, or null) and its style index.
 */
public class RecordRegistry {
	public static final RecordRegistry records = new RecordRegistry();

	private static final int NULL = 0, NUMBER = 1, TEXT = 2, BOOLEAN = 3, INTEGER = 4, LONGS = 5,
			ARRAY = 6, CELL = 7, TEXT_AGAIN = 8, FORMULA = 9;
	private ArrayList texts = new ArrayList();
	private HashMap textIds = new HashMap();

	public void write(Object value, ObjectStream os, StreamRecord record) throws IOException {
		if (value == null)
			os.writeHeader(NULL);
		else if (value instanceof CellEntry) {
			CellEntry cell = (CellEntry) value;
			if (cell instanceof CellFormula) {
				CellRange at = (CellRange) record;
				os.writeHeader(FORMULA);
				os.writeString(FormulaText.toText((CellFormula) cell, at.sheet(), at.row - 1, at.column - 1));
				os.writeInt(((CellFormula) cell).getKind());
			} else {
				os.writeHeader(CELL);
				write(cell.getContent(), os, record);
			}
			CellFormat f = cell.getFormat();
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
			return style == -1 ? cell : cell.withColorIndex(style);
		}
		case NUMBER:
			return Double.valueOf(os.readDouble());
		case TEXT:
			String s = os.readString();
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
		}
		throw new IOException("unknown record type " + type);
	}

	/** Forgets the texts of the stream that ended. */
	public void clear() {
		texts.clear();
		textIds.clear();
	}
}
