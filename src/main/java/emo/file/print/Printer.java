/*
 * Prints a document's active sheet. With dialog set, it shows the print dialog and returns true;
 * otherwise it prints to the first printer found, using a print dialog that is never shown to draw
 * the pages.
 */
package emo.file.print;

import application.event.ApplicationEvent;

import emo.doors.Document;
import emo.system.ErrorLog;
import emo.system.MainControl;

import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/** Prints a document's active sheet: through the print dialog, or straight to the first printer. */
public class Printer {
	public boolean print(Document doc, int mode, Object options, boolean dialog) {
		if (dialog) {
			new PrintDialog(doc.getWorkbook(), (int[]) null).show();
			return true;
		}
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		// Returns false when there is no printer, when the before-print event returns false, or
		// when printing throws; the after-print event follows only a print that succeeded.
		if (services.length == 0 || !MainControl.instance.fireEvent(ApplicationEvent.BEFORE_PRINT_WORKBOOK, doc))
			return false;
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintService(services[0]);
			job.setPrintable(new PrintDialog(doc.getWorkbook(), (int[]) null));
			job.print();
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
		MainControl.instance.fireEvent(ApplicationEvent.AFTER_PRINT_WORKBOOK, doc);
		return true;
	}
}
