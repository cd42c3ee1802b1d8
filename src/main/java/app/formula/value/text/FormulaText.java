package app.formula.value.text;

/** A cell value holding the text of a formula. */
public class FormulaText {
	private String text;

	public FormulaText(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
