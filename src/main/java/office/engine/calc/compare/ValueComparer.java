package office.engine.calc.compare;

/** Compares two cell values as the filters do: numbers by value, anything else by its text, ignoring case. */
public class ValueComparer {
	/** Whether a op b holds: op 4 is >, 5 <, 6 >=, 7 <=. */
	public static boolean compare(Object a, Object b, Object context, int op, boolean matchCase) {
		int c;
		if (a instanceof Number && b instanceof Number)
			c = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		else {
			String s = a == null ? "" : a.toString(), t = b == null ? "" : b.toString();
			c = matchCase ? s.compareTo(t) : s.compareToIgnoreCase(t);
		}
		return op == 4 ? c > 0 : op == 5 ? c < 0 : op == 6 ? c >= 0 : c <= 0;
	}
}
