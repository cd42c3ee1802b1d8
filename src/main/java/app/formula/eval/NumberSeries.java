/*
 * Keeps doubles in an array that starts with eight slots and doubles its size when full; clear
 * resets only the count.
 */
package app.formula.eval;

import java.util.Arrays;

/** A growable list of doubles. */
public class NumberSeries {
	private double[] values = new double[8];
	private int size;

	public void add(double v) {
		if (size == values.length)
			values = Arrays.copyOf(values, size * 2);
		values[size++] = v;
	}

	public void clear() {
		size = 0;
	}

	public int size() {
		return size;
	}

	public double[] toArray() {
		return Arrays.copyOf(values, size);
	}
}
