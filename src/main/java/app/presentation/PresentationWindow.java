/*
 * Shows an editable list of slides in an internal frame. Picking a row in the left list loads that
 * slide's title and text into the editor fields, and typing in those fields writes back into the
 * selected Slide and repaints the list and preview. The file menu exports the whole Presentation
 * as a web page. The selected list index is the only link between list and model, so rows must
 * stay in slide order, which addSlide keeps by rebuilding every row.
 */
package app.presentation;

import app.export.html.ExportContext;
import app.export.html.PptHtmlExporter;
import app.presentation.model.Presentation;
import app.presentation.model.Slide;

import emo.ebeans.UIConstants;
import emo.system.MainControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A plain stand-in for the presentation program: slides of a title and a text, edited one at a
 * time and shown below, and 文件 > 另存为网页 (PptHtmlExporter).
 */
public class PresentationWindow extends JInternalFrame {
	private MainControl control;
	private Presentation presentation = new Presentation();
	/**
	 * Rows are "number title" strings built by addSlide; row i stands for slide i of presentation.
	 */
	private JList list = new JList();
	private JTextField title = new JTextField();
	private JTextArea text = new JTextArea(4, 30);
	/**
	 * Paints the selected slide over the panel's full current size, so the slide's fonts scale
	 * with the panel height; with no row selected only the cleared background shows.
	 */
	private JPanel preview = new JPanel() {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Slide s = current();
			if (s != null)
				s.paint((Graphics2D) g, getWidth(), getHeight());
		}
	};
	/**
	 * Set while the selection listener fills the fields, so the document events those setText
	 * calls raise do not write back into the slide.
	 */
	private boolean loading;

	public PresentationWindow(MainControl control, String name) {
		// Resizable, closable, maximizable and iconifiable.
		super(name, true, true, true, true);
		this.control = control;
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("文件");
		file.setFont(UIConstants.FONT);
		JMenuItem save = new JMenuItem("另存为网页...");
		save.setFont(UIConstants.FONT);
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(new FileNameExtensionFilter("网页 (*.html)", "html", "htm"));
				if (chooser.showSaveDialog(PresentationWindow.this) == JFileChooser.APPROVE_OPTION) {
					String path = chooser.getSelectedFile().getPath();
					// Adds .html only when the chosen path has no dot at all: report becomes
					// report.html, while report.htm is kept as it is.
					saveAsWebPage(path.contains(".") ? path : path + ".html");
				}
			}
		});
		file.add(save);
		bar.add(file);
		setJMenuBar(bar);
		JButton add = new JButton("新建幻灯片");
		add.setFont(UIConstants.FONT);
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSlide("标题", "");
			}
		});
		title.setFont(UIConstants.FONT);
		text.setFont(UIConstants.FONT);
		list.setFont(UIConstants.FONT);
		JPanel edit = new JPanel(new BorderLayout());
		edit.add(title, BorderLayout.NORTH);
		edit.add(new JScrollPane(text));
		JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tools.add(add);
		JPanel right = new JPanel(new GridLayout(2, 1));
		right.add(edit);
		right.add(preview);
		JScrollPane slides = new JScrollPane(list);
		// Width 120 fixes the list column; the height 0 has no effect because the west region is
		// stretched to the frame's height.
		slides.setPreferredSize(new Dimension(120, 0));
		add(tools, BorderLayout.NORTH);
		add(slides, BorderLayout.WEST);
		add(right);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				Slide s = current();
				// Without the flag, title.setText would fire changed() while the text area still
				// held the previous slide's text, copying that text into the newly selected slide.
				loading = true;
				title.setText(s == null ? "" : s.title);
				text.setText(s == null ? "" : s.text);
				loading = false;
				preview.repaint();
			}
		});
		DocumentListener typed = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			// Plain-text documents fire this only for attribute changes, which carry no typed
			// text.
			public void changedUpdate(DocumentEvent e) {
			}
		};
		title.getDocument().addDocumentListener(typed);
		text.getDocument().addDocumentListener(typed);
		// The listeners are registered first, so selecting this first slide fills the fields
		// through the selection listener.
		addSlide("标题", "");
		setSize(640, 420);
	}

	private Slide current() {
		int i = list.getSelectedIndex();
		// An index of -1 means no selection; callers take the null as nothing to edit or paint.
		return i < 0 ? null : presentation.getSlide(i);
	}

	private void changed() {
		Slide s = current();
		if (s == null || loading)
			return;
		s.title = title.getText();
		s.text = text.getText();
		list.repaint();
		preview.repaint();
	}

	/** Adds a slide at the end and shows it. */
	public void addSlide(String t, String body) {
		presentation.addSlide(t, body);
		// Rebuilds every row, numbered from 1, because setListData replaces the whole model; three
		// slides give rows 1, 2 and 3.
		Vector names = new Vector();
		for (int i = 0; i < presentation.getSlideCount(); i++)
			names.add((i + 1) + " " + presentation.getSlide(i).title);
		list.setListData(names);
		// Selecting the new last row fires the selection listener, which loads the fields and
		// repaints the preview.
		list.setSelectedIndex(presentation.getSlideCount() - 1);
	}

	public Presentation getPresentation() {
		return presentation;
	}

	/** Writes the page, its pictures and its files (UTF-8). */
	public void saveAsWebPage(String path) {
		// The absolute path is the exporter's target and is also handed to the ExportContext,
		// together with UTF-8 as the encoding.
		new PptHtmlExporter().export(control, new File(path).getAbsolutePath(), new ExportContext(new File(path).getAbsolutePath(), "UTF-8"),
				presentation);
	}
}
