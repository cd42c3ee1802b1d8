package app.formula.core.eval;

import office.doc.model.ValueWrapper;

import java.util.Vector;

/** Helpers on cell values. */
public class RankRuleEditor {
	/** A wrapped value's inner value; any other value as it is. */
	public static Object resolveValue(Object value) {
		return value instanceof ValueWrapper ? ((ValueWrapper) value).getValue() : value;
	}

	public static boolean isEmpty(Vector v) {
		return v == null || v.isEmpty();
	}
}
