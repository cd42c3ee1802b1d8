package emo.system;

import app.sheet.view.SheetView;

import emo.doors.Document;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/** A window of a document inside the main window; a document may have several. */
public class DocumentWindow extends JInternalFrame {
	private Document document;
	private SheetView view;

	public DocumentWindow(final WindowManager manager, Document document) {
		super(document.getBookName(), true, true, true, true);
		this.document = document;
		view = new SheetView(document.getWorkbook());
		setContentPane(view);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameActivated(InternalFrameEvent e) {
				manager.activeDocument = DocumentWindow.this.document;
			}

			public void internalFrameClosing(InternalFrameEvent e) {
				manager.close(DocumentWindow.this);
			}
		});
	}

	public Document getDocument() {
		return document;
	}

	public SheetView getView() {
		return view;
	}

	/** Brings the window to the front and selects it. */
	public void setActive(boolean active) {
		try {
			if (active) {
				setIcon(false);
				toFront();
			}
			setSelected(active);
		} catch (PropertyVetoException e) {
		}
	}
}
