/*
 * Builds the print dialog from the workbook's print settings and the printers found at
 * construction. On OK it checks the fields, writes copies, scale and printer back as one recorded
 * edit, closes, and starts a print job with itself as the Printable. The job then calls print()
 * once per page, and print() splits the sheet at its row and column marks.
 */
package emo.file.print;

import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.model.sheet.Workbook2;
import app.sheet.action.PrintSettingsAction;
import app.command.CommandRunner;

import application.event.ApplicationEvent;

import emo.ebeans.EButton;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;
import emo.system.ErrorLog;
import emo.system.MainControl;
import emo.system.MessageBox;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * The print dialog of the active sheet: printer, copies, scale and pages. OK keeps the choices in
 * the sheet's print settings (undoable) and prints through the JDK's PrinterJob when a printer
 * exists.
 */
public class PrintDialog extends EDialog implements ActionListener, Printable {
	private Workbook2 book;
	/**
	 * Looked up once; its order matches the combo's entries, so a combo index is also an index
	 * here.
	 */
	private PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
	private EComboBox printer;
	private ETextField copies, scale, from, to;

	public PrintDialog(Workbook2 book, int[] pages) {
		super(MainControl.instance == null ? null : MainControl.instance.getFrame(), true);
		this.book = book;
		setTitle("打印");
		PrintSettings s = book.getPrintSetup();
		// At least one entry: with no printer the list holds only the placeholder, otherwise each
		// name overwrites it by position.
		String[] names = new String[Math.max(1, services.length)];
		names[0] = "(无可用打印机)";
		for (int i = 0; i < services.length; i++)
			names[i] = services[i].getName();
		new ELabel("打印机(N):", 'N').added(panel, 0, 0);
		printer = new EComboBox(names, 200);
		printer.added(panel, 80, 0);
		// Selects the printer named in the settings; with no match the first entry stays chosen.
		for (int i = 0; i < services.length; i++)
			if (services[i].getName().equals(s.getPrinterName()))
				printer.setSelectedIndex(i);
		copies = field(String.valueOf(s.getCopies()), 32, "份数(C):", 'C');
		scale = field(String.valueOf(s.getScale()), 64, "缩放(%)(S):", 'S');
		from = field(String.valueOf(pages == null ? 1 : pages[0]), 96, "从(F):", 'F');
		to = field(String.valueOf(pages == null ? 1 : pages[1]), 128, "到(T):", 'T');
		ok = new EButton("确定", panel, 125, 164, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 206, 164, this);
		init(0, 280, 186);
	}

	public PrintDialog(Workbook2 book, PrintSettings settings) {
		this(book, (int[]) null);
	}

	private ETextField field(String text, int y, String label, char key) {
		ETextField f = new ETextField(text, 80);
		f.added(panel, 0, y, new ELabel(label, key), 80, this);
		return f;
	}

	/** Gives a sheet its print settings back. */
	public void restore(Sheet sheet, PrintSettings settings) {
		sheet.setPrintSettings(settings);
	}

	public void show(Window owner, boolean modal) {
		setModal(modal);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		int n, percent, first, last;
		try {
			n = Integer.parseInt(copies.getText().trim());
			percent = Integer.parseInt(scale.getText().trim());
			first = Integer.parseInt(from.getText().trim());
			last = Integer.parseInt(to.getText().trim());
			// Copies must be at least 1, scale 10 to 400 percent, and the first page at least 1
			// and not after the last. A parse failure or any range failure shows one message and
			// leaves the dialog open.
			if (n < 1 || percent < 10 || percent > 400 || first < 1 || last < first)
				throw new NumberFormatException();
		} catch (NumberFormatException ex) {
			MessageBox.show("w30004");
			return;
		}
		// The edit is made before any setting changes and recorded once they are all made, under
		// one name.
		PrintSettingsAction edit = new PrintSettingsAction(book, true);
		PrintSettings s = book.getPrintSetup();
		s.setScale(percent);
		s.setCopies(n);
		if (services.length > 0)
			s.setPrinterName(services[printer.getSelectedIndex()].getName());
		book.getActiveSheet().setPrepared(false);
		CommandRunner.record(edit, book, "打印设置");
		// Closing first hides the dialog during printing; its fields can still be read afterwards.
		close();
		// Prints only when a printer exists and the before-print event returns true. The
		// after-print event fires only if print() does not throw, and any exception is only
		// logged.
		if (services.length > 0 && MainControl.instance.fireEvent(ApplicationEvent.BEFORE_PRINT_WORKBOOK, book.getDocument())) {
			try {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPrintService(services[printer.getSelectedIndex()]);
				job.setCopies(n);
				job.setPrintable(this);
				job.print();
				MainControl.instance.fireEvent(ApplicationEvent.AFTER_PRINT_WORKBOOK, book.getDocument());
			} catch (Exception ex) {
				ErrorLog.log(ex);
			}
		}
	}

	/** Draws one page of the active sheet: its cells' texts in the page's rows and columns. */
	public int print(Graphics g, PageFormat format, int page) {
		Sheet sheet = book.getActiveSheet();
		sheet.setPrepared(true);
		Vector rows = sheet.getRowMarks(), cols = sheet.getColumnMarks();
		// Pages run across first: across is the number of column bands, page / across picks the
		// row band, and page % across picks the column band. With row marks 20 and 40, column mark
		// 8 and page 3, across is 2, so rows 20 to 39 and columns 8 to the last are drawn; page 6
		// and later do not exist.
		int across = cols.size() + 1;
		if (page >= (rows.size() + 1) * across)
			return NO_SUCH_PAGE;
		int r1 = page / across == 0 ? 0 : ((Integer) rows.get(page / across - 1)).intValue();
		int r2 = page / across < rows.size() ? ((Integer) rows.get(page / across)).intValue() : sheet.getLastRow() + 1;
		int c1 = page % across == 0 ? 0 : ((Integer) cols.get(page % across - 1)).intValue();
		int c2 = page % across < cols.size() ? ((Integer) cols.get(page % across)).intValue() : sheet.getLastColumn() + 1;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(format.getImageableX(), format.getImageableY());
		// Drawn at 0.75 times the scale fraction, so the factor is 0.75 at 100 percent.
		g2.scale(0.75 * sheet.getPrintSettings().getScale() / 100, 0.75 * sheet.getPrintSettings().getScale() / 100);
		for (int r = r1; r < r2; r++)
			for (int c = c1; c < c2; c++) {
				CellEntry cell = sheet.getCell(r, c);
				if (cell != null)
					g2.drawString(cell.toString(), (c - c1) * Sheet.COLUMN_WIDTH + 2, (r - r1 + 1) * Sheet.ROW_HEIGHT - 4);
			}
		return PAGE_EXISTS;
	}
}
