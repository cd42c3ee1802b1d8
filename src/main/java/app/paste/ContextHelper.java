package app.paste;

import javax.swing.AbstractListModel;

/** The list of PasteNameDialog: its clipboardItems, read when asked since the dialog replaces them. */
public class ContextHelper extends AbstractListModel {
	private PasteNameDialog dialog;

	public ContextHelper(PasteNameDialog dialog) {
		this.dialog = dialog;
	}

	public int getSize() {
		return dialog.clipboardItems == null ? 0 : dialog.clipboardItems.size();
	}

	public Object getElementAt(int index) {
		return dialog.clipboardItems.get(index);
	}
}
