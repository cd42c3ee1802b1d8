/*
 * Exercises the spreadsheet window end to end: each test starts the application with Gui.start,
 * edits cells or runs ribbon commands by their visible label, then checks the Swing table and the
 * Sheet model. Each ribbon command is followed by a 200 ms sleep, so the asserts assume it has
 * finished by then.
 */
package emo.system;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.sheet.view.SheetView;

import emo.doors.Document;

import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class MainWindowTest {
	@Test
	public void typedValuesAreKeptPerSheetAndUndone() {
		MainControl mc = Gui.start();
		final SheetView view = mc.getWindowManager().getActiveWindow().getView();
		assertEquals(3, view.getTabs().getTabCount());
		Gui.type(view, 1, 1, "42");
		Gui.type(view, 0, 0, "总计");
		Sheet first = view.getWorkbook().getSheetAt(0);
		assertEquals(Double.valueOf(42), first.getCellValue(1, 1));
		assertEquals("42", view.getTable().getValueAt(1, 1).toString());
		assertEquals("总计", first.getCellValue(0, 0));

		// Selecting tab 1 switches the table to the second sheet, so cell (1,1) reads null there
		// even though the first sheet holds 42.
		Gui.run(new Runnable() {
			public void run() {
				view.getTabs().setSelectedIndex(1);
			}
		});
		assertNull(view.getTable().getValueAt(1, 1));
		Gui.type(view, 1, 1, "7");
		assertEquals(Double.valueOf(7), view.getWorkbook().getSheetAt(1).getCellValue(1, 1));
		assertEquals(Double.valueOf(42), first.getCellValue(1, 1));

		// Undo goes back one edit at a time across sheets: the first undo clears the 7 on sheet 1,
		// and the second clears "总计" on sheet 0.
		Gui.ribbon(mc, "撤销");
		Gui.sleep(200);
		assertNull(view.getWorkbook().getSheetAt(1).getCellValue(1, 1));
		Gui.ribbon(mc, "撤销");
		Gui.sleep(200);
		assertNull(first.getCellValue(0, 0));
		Gui.ribbon(mc, "恢复");
		Gui.sleep(200);
		assertEquals("总计", first.getCellValue(0, 0));
	}

	@Test
	public void typingOverAFilledCellReplacesIt() {
		MainControl mc = Gui.start();
		final SheetView view = mc.getWindowManager().getActiveWindow().getView();
		Gui.type(view, 0, 0, "12");
		Gui.run(new Runnable() {
			public void run() {
				JTable t = view.getTable();
				t.changeSelection(0, 0, false, false);
				// Opening the editor with a key event and then replacing its selection mimics
				// typing over "12", so the cell ends up holding the number 20.
				t.editCellAt(0, 0, new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_2, '2'));
				((JTextField) t.getEditorComponent()).replaceSelection("20");
				t.getCellEditor().stopCellEditing();
			}
		});
		Sheet sheet = view.getWorkbook().getActiveSheet();
		assertEquals(Double.valueOf(20), sheet.getCellValue(0, 0));
		Gui.ribbon(mc, "撤销");
		Gui.sleep(200);
		assertEquals(Double.valueOf(12), sheet.getCellValue(0, 0));
	}

	@Test
	public void newAndCloseOpenAndCloseWindows() {
		MainControl mc = Gui.start();
		Gui.ribbon(mc, "新建(N)");
		Gui.sleep(200);
		assertEquals(2, mc.getWindowManager().getWindows().size());
		// The document is captured before closing so the test can also check that it left the
		// document manager, not only the window list.
		Document second = mc.getWindowManager().activeDocument;
		assertEquals("工作簿2", second.getBookName());
		Gui.ribbon(mc, "关闭(C)");
		Gui.sleep(200);
		assertEquals(1, mc.getWindowManager().getWindows().size());
		assertFalse(mc.getDocumentManager().getDocuments().contains(second));
	}
}
