/*
 * Single-line text fields with the dialog font and a fixed width, placed after an optional label
 * and registered with the dialog; setLimit() caps their length.
 */
package emo.ebeans;

import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.AbstractDocument;

public class ETextField extends JTextField {
	private int width;

	public ETextField(String text, int width) {
		super(text);
		this.width = width;
		setFont(UIConstants.FONT);
	}

	public void added(Container panel, int x, int y, ELabel label, int labelWidth,
			EDialog dialog) {
		EBeanUtilities.place(panel, this, x, y, width, 22, label,
				labelWidth);
		EDialog.register(this, dialog);
	}

	/** Limits the text to the absolute value of limit characters. */
	public void setLimit(int limit) {
		final int max = Math.abs(limit);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a)
					throws BadLocationException {
				replace(fb, offset, 0, s, a);
			}

			public void replace(FilterBypass fb, int offset, int length, String s,
					AttributeSet a) throws BadLocationException {
				// room is what the limit leaves once the replaced part is gone. With max 5, text
				// of length 4 and one character replaced by "xyz", room is 2 and only "xy" goes
				// in; a negative room inserts nothing.
				int room = max - (fb.getDocument().getLength() - length);
				if (s != null && s.length() > room)
					s = s.substring(0, Math.max(room, 0));
				super.replace(fb, offset, length, s, a);
			}
		});
	}
}
