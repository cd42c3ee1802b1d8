/*
 * Opens a text document with one footnote and one endnote, then picks the endnote area in the
 * dialog that 查看脚注 shows. The notes pane must then show only the endnotes.
 */
package app.ui.notes;

import static org.junit.Assert.*;

import app.text.doc.TextDocumentWindow;

import emo.system.Gui;
import emo.system.MainControl;

import org.junit.Test;

/** 查看脚注 of a text document with both kinds of notes asks which area to show. */
public class NoteDialogTest {
	@Test
	public void choosingEndnotesShowsThem() {
		final MainControl mc = Gui.start();
		// The document is built inside Gui.onEdt, which hands the window back to the test thread.
		final TextDocumentWindow doc = Gui.onEdt(new Gui.Call<TextDocumentWindow>() {
			public TextDocumentWindow call() {
				TextDocumentWindow w = mc.newTextDocument();
				w.getBody().setText("正文");
				w.insertNote(true, "脚注一");
				w.insertNote(false, "尾注一");
				return w;
			}
		});
		Gui.press(Gui.button(doc, "查看脚注"));
		NoteDialog d = Gui.waitFor(NoteDialog.class);
		Gui.press(Gui.button(d, "查看尾注区(E)"));
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
		assertTrue(doc.getNotes().isShowing());
		assertTrue(doc.getNotes().getText().startsWith("尾注"));
		assertTrue(doc.getNotes().getText().contains("尾注一"));
		// Asserting that the footnote is absent shows that the pane holds the chosen area alone.
		assertFalse(doc.getNotes().getText().contains("脚注一"));
	}
}
