package emo.system;

import application.event.ApplicationEvent;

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
				MainControl.instance.fireEvent(ApplicationEvent.WORKBOOK_ACTIVATE, DocumentWindow.this.document);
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

	/** Hides or shows the window again, telling the program's listeners. */
	public void setVisible(boolean visible) {
		boolean change = shown && visible != isVisible();
		super.setVisible(visible);
		shown |= visible;
		if (change && MainControl.instance != null)
			MainControl.instance.fireEvent(ApplicationEvent.AFTER_WINDOW_HIDE_UNHIDE, document);
	}

	/** Whether the window was shown once, so that showing it again is an unhide. */
	private boolean shown;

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
