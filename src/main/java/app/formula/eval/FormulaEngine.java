package app.formula.eval;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.sheet.formula.core.values.FormulaValue;
import app.sheet.formula.core.values.ReferenceValue;
import app.sheet.formula.core.values.ValueArray;

import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.Charset;

import emo.doors.errors.ErrorTexts;

/**
 * The conversions of formula values. A conversion that fails sets the error on the engine's
 * context and returns NaN, an empty text or null.
 */
public class FormulaEngine {
	/** The book being calculated. */
	public Object owner;
	/** The text of the formula last given to FormulaContext.updateCell. */
	public String formulaText;
	/** Dates count from 1904 rather than 1900. */
	public boolean date1904;
	private FormulaContext context;
	private NumberSeries first = new NumberSeries(), second = new NumberSeries();

	FormulaEngine(Object owner, FormulaContext context) {
		this.owner = owner;
		this.context = context;
	}

	/** The value of a cell: its content, or a formula's last value. */
	static Object cellValue(Sheet sheet, int row, int column) {
		CellEntry cell = sheet.getCell(row, column);
		return cell == null ? null : cell.getContent();
	}

	/** One value: a one-cell reference gives its cell, a larger block #VALUE!, an array its first. */
	FormulaValue scalar(FormulaValue v) {
		if (v instanceof ReferenceValue) {
			ReferenceValue r = (ReferenceValue) v;
			if (r.firstRow != r.lastRow || r.firstColumn != r.lastColumn)
				return FormulaValue.error(ErrorTexts.VALUE);
			return FormulaValue.of(cellValue(r.sheet, r.firstRow, r.firstColumn));
		}
		if (v instanceof ValueArray)
			return ((ValueArray) v).x == 0 ? FormulaValue.error(ErrorTexts.VALUE)
					: FormulaValue.of(((ValueArray) v).valueAt(0, 0));
		return v;
	}

	/** A number of a value; NaN for text that is no number. */
	static double number(FormulaValue v) {
		switch (v.getType()) {
		case FormulaValue.EMPTY:
			return 0;
		case FormulaValue.NUMBER:
			return ((Double) v.value).doubleValue();
		case FormulaValue.BOOLEAN:
			return ((Boolean) v.value).booleanValue() ? 1 : 0;
		case FormulaValue.TEXT:
			try {
				return Double.parseDouble(((String) v.value).trim());
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
		return Double.NaN;
	}

	public double toDouble(FormulaValue v) {
		FormulaValue s = scalar(v);
		if (s.isError()) {
			context.setError(((Short) s.value).shortValue());
			return Double.NaN;
		}
		double d = number(s);
		if (Double.isNaN(d))
			context.setError((short) ErrorTexts.VALUE);
		return d;
	}

	public double toNumeric(FormulaValue v) {
		FormulaValue s = scalar(v);
		return s.isError() ? Double.NaN : number(s);
	}

	public String toText(FormulaValue v) {
		FormulaValue s = scalar(v);
		if (s.isError()) {
			context.setError(((Short) s.value).shortValue());
			return "";
		}
		return formatValue(s.value);
	}

	public ValueArray toArray(FormulaValue v) {
		if (v instanceof ValueArray)
			return (ValueArray) v;
		if (v instanceof ReferenceValue)
			return (ValueArray) dereference((ReferenceValue) v);
		if (v.isError()) {
			context.setError(((Short) v.value).shortValue());
			return null;
		}
		return new ValueArray(new Object[][] { { v.value } });
	}

	/** The plain value of a result: a Double, String, Boolean, null or an error value. */
	public Object toObject(FormulaValue v) {
		FormulaValue s = scalar(v);
		return s.isError() ? s : s.value;
	}

	/** The values of a reference's cells as an array. */
	public FormulaValue dereference(ReferenceValue r) {
		Object[][] data = new Object[r.lastRow - r.firstRow + 1][r.lastColumn - r.firstColumn + 1];
		for (int i = 0; i < data.length; i++)
			for (int j = 0; j < data[i].length; j++)
				data[i][j] = cellValue(r.sheet, r.firstRow + i, r.firstColumn + j);
		return new ValueArray(data);
	}

	/** The text of a plain value: numbers to 15 digits without trailing zeros, TRUE or FALSE. */
	public static String formatValue(Object o) {
		if (o instanceof Double) {
			double d = ((Double) o).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d))
				return ErrorTexts.get(ErrorTexts.NUM);
			if (d == 0)
				return "0";
			String s = new BigDecimal(d).round(new MathContext(15)).stripTrailingZeros().toPlainString();
			return s.length() > 20 ? Double.toString(d) : s;
		}
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue() ? "TRUE" : "FALSE";
		return o == null ? "" : o.toString();
	}

	public static String decode(String encoding, byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length,
				Charset.isSupported(encoding) ? Charset.forName(encoding) : Charset.forName("UTF-8"));
	}

	public NumberSeries firstSeries() {
		return first;
	}

	public NumberSeries secondSeries() {
		return second;
	}

	/** Readies the scratch series for a function call. */
	public void prepare() {
		first.clear();
		second.clear();
	}

	public void reset() {
		formulaText = null;
		prepare();
	}
}
