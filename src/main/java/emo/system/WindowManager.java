package emo.system;

import emo.doors.Document;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JDesktopPane;

/** The document windows of the main window: opening, closing, arranging, hiding. */
public class WindowManager {
	/** Bits 0-1: the last arrangement (tiled, horizontal, vertical, cascade); 0x10: this file only. */
	public int arrangeFlags;
	/** The document of the active window. */
	public Document activeDocument;
	private JDesktopPane desktop;
	private Vector windows = new Vector();

	WindowManager(JDesktopPane desktop) {
		this.desktop = desktop;
	}

	public Vector getWindows() {
		return windows;
	}

	/** The active workbook window; null when none, or when another kind of window is active. */
	public DocumentWindow getActiveWindow() {
		return desktop.getSelectedFrame() instanceof DocumentWindow ? (DocumentWindow) desktop.getSelectedFrame() : null;
	}

	public DocumentWindow open(Document doc) {
		DocumentWindow w = new DocumentWindow(this, doc);
		int n = windows.size() % 8;
		w.setBounds(n * 24, n * 24, desktop.getWidth() * 3 / 4, desktop.getHeight() * 3 / 4);
		if (w.getWidth() < 300)
			w.setSize(640, 400);
		windows.add(w);
		desktop.add(w);
		retitle(doc);
		w.setVisible(true);
		w.setActive(true);
		activeDocument = doc;
		return w;
	}

	/** Closes a window; the last window of a document closes the document. */
	public void close(DocumentWindow w) {
		Document doc = w.getDocument();
		if (windowsOf(doc).size() == 1)
			doc.getHost().closeDocument(doc);
		else
			remove(w);
	}

	void remove(DocumentWindow w) {
		windows.remove(w);
		w.dispose();
		retitle(w.getDocument());
		if (w.getDocument() == activeDocument)
			activeDocument = null;
		activateNext();
	}

	public Vector windowsOf(Document doc) {
		Vector v = new Vector();
		for (Object o : windows)
			if (((DocumentWindow) o).getDocument() == doc)
				v.add(o);
		return v;
	}

	/** Titles the windows of a document: its name, numbered when it has several windows. */
	public void retitle(Document doc) {
		Vector v = windowsOf(doc);
		for (int i = 0; i < v.size(); i++)
			((DocumentWindow) v.get(i)).setTitle(doc.getBookName()
					+ (v.size() > 1 ? ":" + (i + 1) : "") + (doc.isModified() ? " *" : ""));
	}

	/** The windows shown, optionally only those of the active document. */
	public Vector visibleWindows(boolean currentFileOnly) {
		Vector v = new Vector();
		for (Object o : windows) {
			DocumentWindow w = (DocumentWindow) o;
			if (w.isVisible() && (!currentFileOnly || w.getDocument() == activeDocument))
				v.add(w);
		}
		return v;
	}

	public Vector hiddenWindows() {
		Vector v = new Vector();
		for (Object o : windows)
			if (!((DocumentWindow) o).isVisible())
				v.add(o);
		return v;
	}

	/** Arranges the shown windows: 0 tiled, 1 horizontal, 2 vertical, 3 cascade. */
	public void arrange(int mode, boolean currentFileOnly) {
		arrangeFlags = mode | (currentFileOnly ? 0x10 : 0);
		layout(visibleWindows(currentFileOnly), mode);
	}

	/** Lays the windows out over the whole desktop. */
	public void layout(Vector v, int mode) {
		int n = v.size(), w = desktop.getWidth(), h = desktop.getHeight();
		if (n == 0)
			return;
		int cols = mode == 0 ? (int) Math.ceil(Math.sqrt(n)) : mode == 2 ? n : 1;
		int rows = (n + cols - 1) / cols;
		for (int i = 0; i < n; i++) {
			DocumentWindow win = (DocumentWindow) v.get(i);
			win.setActive(true);
			try {
				win.setMaximum(false);
			} catch (java.beans.PropertyVetoException e) {
			}
			Rectangle r;
			if (mode == 3)
				r = new Rectangle(i * 24, i * 24, w * 3 / 4, h * 3 / 4);
			else
				r = new Rectangle(i % cols * w / cols, i / cols * h / rows, w / cols, h / rows);
			win.setBounds(r);
		}
		if (mode != 3)
			((DocumentWindow) v.get(0)).setActive(true);
	}

	/** Brings a window of a document to the front, shown, with a sheet (null: the one it shows) active. */
	public void activate(Document doc, app.core.sheet.Sheet sheet) {
		Vector v = windowsOf(doc);
		if (v.isEmpty())
			return;
		DocumentWindow w = (DocumentWindow) v.get(0);
		w.setVisible(true);
		w.setActive(true);
		activeDocument = doc;
		if (sheet != null && doc.getWorkbook().getSheets().contains(sheet)) {
			doc.getWorkbook().setActiveSheet(doc.getWorkbook().getSheets().indexOf(sheet));
			w.getView().refresh();
		}
	}

	public void hide(DocumentWindow w) {
		w.setVisible(false);
		activateNext();
	}

	private void activateNext() {
		Vector v = visibleWindows(false);
		if (!v.isEmpty())
			((DocumentWindow) v.lastElement()).setActive(true);
	}
}
