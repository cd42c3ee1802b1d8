/*
 * Keeps page properties in a map from int key to boxed value, and a bit set marking which groups
 * of them were changed. Each typed getter reads back what its matching setter stored.
 */
package b.props;

import java.util.BitSet;
import java.util.HashMap;

/** Page properties by key, and the groups of them that were changed. */
public class SheetProperties implements Cloneable, java.io.Serializable {
	private HashMap values = new HashMap();
	private BitSet changed = new BitSet();

	public int getInt(int key) {
		// A missing key, or one holding a non-number such as a String array, reads as 0.
		Object v = values.get(Integer.valueOf(key));
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public void setInt(int key, int value) {
		values.put(Integer.valueOf(key), Integer.valueOf(value));
	}

	public double getDouble(int key) {
		Object v = values.get(Integer.valueOf(key));
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	public void setDouble(int key, double value) {
		values.put(Integer.valueOf(key), Double.valueOf(value));
	}

	public String[] getStrings(int key) {
		// A missing key gives null, and a key holding a number fails the cast.
		return (String[]) values.get(Integer.valueOf(key));
	}

	public void setStrings(int key, String[] value) {
		values.put(Integer.valueOf(key), value);
	}

	public void setChanged(int group, boolean on) {
		changed.set(group, on);
	}

	public boolean isChanged(int group) {
		return changed.get(group);
	}

	/** A copy with its own values. */
	public SheetProperties copy() {
		SheetProperties p = new SheetProperties();
		// The map and flags are new, but the stored objects, such as String arrays, are shared
		// with this set.
		p.values.putAll(values);
		p.changed.or(changed);
		return p;
	}

	public boolean equals(Object o) {
		// Only the values are compared and the changed flags are ignored, which keeps equals in
		// step with hashCode.
		return o instanceof SheetProperties && ((SheetProperties) o).values.equals(values);
	}

	public int hashCode() {
		return values.hashCode();
	}
}
