/*
 * A panel whose only child is a text field filling it, so reading or setting the text goes
 * straight to that field.
 */
package emo.ebeans;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** A range-reference input: a text field that holds a reference such as A1:C9. */
public class ERange extends JPanel {
	public JTextField editor;
	private int width;

	public ERange(String text, int width, int collapsedHeight) {
		super(new BorderLayout());
		this.width = width;
		editor = new JTextField(text);
		editor.setFont(UIConstants.FONT);
		add(editor);
	}

	public ERange(String text, int width, boolean collapsible) {
		this(text, width, 0);
	}

	public String getText() {
		return editor.getText();
	}

	public void setText(String text) {
		editor.setText(text);
	}

	/**
	 * Placed 22 pixels high; the key events of the inner field, not of the panel, go to the
	 * dialog, since the field is what holds focus.
	 */
	public void added(Container panel, int x, int y, ELabel label, int labelWidth,
			EDialog dialog) {
		EBeanUtilities.place(panel, this, x, y, width, 22, label, labelWidth);
		EDialog.register(editor, dialog);
	}
}
