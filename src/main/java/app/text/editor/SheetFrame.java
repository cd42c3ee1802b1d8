package app.text.editor;

import app.model.attrs.DocumentModel;
import app.text.attr.TextFormat;

import javax.swing.JTextField;

/** The text field that edits a cell in the grid, addressed by offsets into its text. */
public class SheetFrame extends JTextField {
	private DocumentModel document = new DocumentModel(this);
	private TextCaret caret = new TextCaret(this);

	public long getSelectionStartOffset() {
		return getSelectionStart();
	}

	public long getSelectionEndOffset() {
		return getSelectionEnd();
	}

	/** The text of length characters from start. */
	public String textAt(long start, long length) {
		return getText().substring((int) start, (int) (start + length));
	}

	/** Starts a change of the text; the field keeps no undo of its own, so there is nothing to group. */
	public void beginEdit() {
	}

	/** Puts text in place of the characters from start to end. */
	public void replaceText(String text, long start, long end, TextFormat attributes) {
		select((int) start, (int) end);
		replaceSelection(text);
	}

	/** Ends the change begun by beginEdit, named label. */
	public void endEdit(String label) {
	}

	public TextFormat getInputAttributes() {
		return new TextFormat(getFont());
	}

	public TextCaret getTextCaret() {
		return caret;
	}

	public DocumentModel getTextDocument() {
		return document;
	}
}
