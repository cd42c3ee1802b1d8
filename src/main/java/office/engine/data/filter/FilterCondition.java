package office.engine.data.filter;

/**
 * One filter criterion on a column: an operator of FilterUtils and the value typed, as text and
 * as read (a number or the text). Index 0 starts a new OR group of criteria.
 */
public class FilterCondition implements java.io.Serializable {
	private int column, index, operator;
	private Object value;
	private String text;
	private boolean pattern;

	public FilterCondition(int column, int index, int operator, Object value, String text, boolean pattern) {
		this.column = column;
		this.index = index;
		this.operator = operator;
		this.value = value;
		this.text = text;
		this.pattern = pattern;
	}

	public int getColumn() {
		return column;
	}

	public int getIndex() {
		return index;
	}

	public int getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	/** Whether the text holds wildcards, so that cells are matched by their text. */
	public boolean isPattern() {
		return pattern;
	}

	/** -1 for a text, 3 for a number. */
	public int getValueType() {
		return value instanceof Number ? 3 : -1;
	}

	public double getNumber() {
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}
}
