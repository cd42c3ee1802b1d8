package app.sheet.input;

import app.text.editor.TextCaret;

import javax.swing.JTextField;

/** The text field of the formula bar. */
public class FormulaField extends JTextField {
	private TextCaret caret = new TextCaret(this);

	public TextCaret getTextCaret() {
		return caret;
	}

	public void setSelectionRange(int start, int end) {
		select(start, end);
	}
}
