package app.sheet.celledit;

import app.model.text.TextBox;
import app.text.editor.SheetFrame;

import javax.swing.DefaultCellEditor;

/** The grid's cell editor: a SheetFrame whose text starts at offset 0. */
public class CellEditor extends DefaultCellEditor {
	private TextBox box;

	public CellEditor(SheetFrame field) {
		super(field);
		box = new TextBox(field);
	}

	/** Where the cell's text starts in the field. */
	public long getTextOffset() {
		return 0;
	}

	public TextBox getTextBox() {
		return box;
	}

	public SheetFrame getEditField() {
		return (SheetFrame) getComponent();
	}
}
