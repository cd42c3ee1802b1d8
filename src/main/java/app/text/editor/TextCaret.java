package app.text.editor;

import javax.swing.text.JTextComponent;

/** The caret of a text component, by offset into its text. */
public class TextCaret {
	private JTextComponent component;

	public TextCaret(JTextComponent component) {
		this.component = component;
	}

	public long getPosition() {
		return component.getCaretPosition();
	}

	public void setPosition(long position) {
		component.setCaretPosition((int) Math.min(position, component.getDocument().getLength()));
	}
}
