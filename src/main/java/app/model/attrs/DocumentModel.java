/*
 * Holds one text component and hands out the component and its text document.
 */
package app.model.attrs;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/** The text document of a text component. */
public class DocumentModel {
	private JTextComponent component;

	public DocumentModel(JTextComponent component) {
		this.component = component;
	}

	/**
	 * Read from the component on each call, so a document set on it later is returned.
	 */
	public Document getDocument() {
		return component.getDocument();
	}

	public JTextComponent getComponent() {
		return component;
	}
}
