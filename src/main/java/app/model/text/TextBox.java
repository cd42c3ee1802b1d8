package app.model.text;

import app.text.attr.StyledText;
import app.text.editor.SheetFrame;

/** The text box of the cell editor: the field and the size of the edited cell. */
public class TextBox {
	private SheetFrame field;

	public TextBox(SheetFrame field) {
		this.field = field;
	}

	/** Shows the text in the field, in its font, sized width by height; the paragraph's "\r" is not shown. */
	public void setContent(StyledText text, int width, int height, double indent) {
		String s = text.getText();
		field.setText(s.endsWith("\r") ? s.substring(0, s.length() - 1) : s);
		field.setFont(text.getFormat().font);
		field.setSize(width, height);
	}
}
