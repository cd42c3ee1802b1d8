package app.text.doc;

import app.ui.notes.NoteDialog;

import b.model.control.api.FootnoteOwner;

import emo.ebeans.EButtonGroup;
import emo.ebeans.UIConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A plain stand-in for the word processor: a text document window with a body text, footnotes
 * and endnotes, and the area of one kind of notes shown under the text (查看脚注).
 */
public class TextDocumentWindow extends JInternalFrame implements FootnoteOwner {
	private JTextArea body = new JTextArea(), notes = new JTextArea();
	private JScrollPane notesPane = new JScrollPane(notes);
	private Vector footnotes = new Vector(), endnotes = new Vector();
	private Frame frame;

	public TextDocumentWindow(Frame frame, String title) {
		super(title, true, true, true, true);
		this.frame = frame;
		body.setFont(UIConstants.FONT);
		notes.setFont(UIConstants.FONT);
		notes.setEditable(false);
		notes.setRows(5);
		notesPane.setVisible(false);
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		String[] labels = { "插入脚注", "插入尾注", "查看脚注" };
		for (int i = 0; i < labels.length; i++) {
			final int command = i;
			JButton b = new JButton(labels[i]);
			b.setFont(UIConstants.FONT);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (command < 2)
						insertNote(command == 0, JOptionPane.showInputDialog(TextDocumentWindow.this.frame,
								command == 0 ? "脚注文本:" : "尾注文本:"));
					else
						viewNotes();
				}
			});
			bar.add(b);
		}
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(body));
		add(notesPane, BorderLayout.SOUTH);
		setSize(560, 360);
	}

	public JTextArea getBody() {
		return body;
	}

	public JTextArea getNotes() {
		return notes;
	}

	/** Puts a numbered mark at the caret and keeps the note's text. */
	public void insertNote(boolean footnote, String text) {
		if (text == null)
			return;
		Vector list = footnote ? footnotes : endnotes;
		list.add(text);
		body.insert(footnote ? "[" + list.size() + "]" : "[" + toRoman(list.size()) + "]", body.getCaretPosition());
	}

	private static String toRoman(int n) {
		String[] r = { "i", "ii", "iii", "iv", "v", "vi", "vii", "viii", "ix", "x" };
		return n <= r.length ? r[n - 1] : String.valueOf(n);
	}

	/** With both kinds of notes, asks which area to show; with one kind, shows it. */
	public void viewNotes() {
		if (!footnotes.isEmpty() && !endnotes.isEmpty())
			new NoteDialog(frame, true, true, this);
		else if (!footnotes.isEmpty() || !endnotes.isEmpty())
			showNotes(footnotes.isEmpty() ? 1 : 0);
	}

	/** The note area under the text: 0 the footnotes, 1 the endnotes. */
	public void showNotes(int kind) {
		Vector list = kind == 0 ? footnotes : endnotes;
		StringBuilder b = new StringBuilder(kind == 0 ? "脚注\n" : "尾注\n");
		for (int i = 0; i < list.size(); i++)
			b.append(kind == 0 ? String.valueOf(i + 1) : toRoman(i + 1)).append(". ").append(list.get(i)).append('\n');
		notes.setText(b.toString());
		notesPane.setVisible(true);
		revalidate();
	}

	/** The note dialog's choice: its radio group picks the area. */
	public Object handleResult(Object value, int group, int key) {
		showNotes(((EButtonGroup) value).getSelectIndex());
		return null;
	}
}
