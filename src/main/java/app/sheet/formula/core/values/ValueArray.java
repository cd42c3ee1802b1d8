package app.sheet.formula.core.values;

/** An array of plain values: x rows of y columns. */
public class ValueArray extends FormulaValue {
	public int x, y;
	private Object[][] data;

	public ValueArray(Object[][] data) {
		super(ARRAY, null);
		this.data = data;
		x = data.length;
		y = x == 0 ? 0 : data[0].length;
	}

	public Object elementAt(int row, int column) {
		return data[row][column];
	}

	/** The element as a plain value: a Double, String, Boolean, null or an error value. */
	public Object valueAt(int row, int column) {
		return data[row][column];
	}

	public String toString() {
		return x == 0 || y == 0 ? "" : String.valueOf(FormulaValue.of(data[0][0]));
	}
}
