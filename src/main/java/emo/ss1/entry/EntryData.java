package emo.ss1.entry;

/** What a defined name stands for: its formula text; equal texts are equal data. */
public class EntryData {
	private final String formula;

	public EntryData(String formula) {
		this.formula = formula;
	}

	public boolean equals(Object o) {
		return o instanceof EntryData && String.valueOf(formula).equals(String.valueOf(((EntryData) o).formula));
	}

	public int hashCode() {
		return String.valueOf(formula).hashCode();
	}
}
