/*
 * Exercises the plug-in facing APIs against a started program. A ribbon tab is added by id and
 * removed by reset. Application events are collected by a listener that cancels workbook closing.
 * Row objects are written to and read from the active aux sheet, and border styles are written to
 * a document's attribute table and loaded back. SheetApi operations are checked with undo and
 * protection. Each test starts its own MainControl through Gui.start, and calls that touch Swing
 * state run on the event thread through Gui.onEdt or Gui.run.
 */
package application.ribbon;

import static org.junit.Assert.*;

import application.event.ApplicationEvent;
import application.event.ApplicationListener;

import app.sheet.range.BorderStyle;

import emo.system.Gui;
import emo.system.MainControl;

import javax.swing.JTabbedPane;

import org.junit.Test;

/** A plug-in on the running program: a ribbon tab appended and taken back, rows written and read. */
public class AutomationTest {
	@Test
	public void tabsShowAtOnceAndRowsGoToTheActiveSheet() {
		final MainControl mc = Gui.start();
		final RibbonView ribbon = new RibbonView(mc, mc, mc.getRibbon());
		final JTabbedPane bar = Gui.find(mc.getFrame().getRootPane(), JTabbedPane.class);
		// The tab count before appending: the new tab is expected at index count, and reset must
		// bring the bar back to exactly this number.
		int count = bar.getTabCount();
		assertNotNull(Gui.onEdt(new Gui.Call<RibbonTab>() {
			public RibbonTab call() {
				return ribbon.getTabs().appendTab(100, "插件");
			}
		}));
		assertEquals("插件", bar.getTitleAt(count));
		// A second append with the same id 100 returns null instead of adding a tab, while the
		// first tab stays findable by that id.
		assertNull(ribbon.getTabs().appendTab(100, "again"));
		assertNotNull(ribbon.getTabs().getTabByID(100));
		Gui.run(new Runnable() {
			public void run() {
				ribbon.getTabs().reset();
			}
		});
		assertEquals(count, bar.getTabCount());

		// Events: a new book, a typed cell, a hidden window, and a close that a listener cancels.
		final java.util.ArrayList<String> seen = new java.util.ArrayList<String>();
		mc.addApplicationListener(new ApplicationListener() {
			public void handleEvent(ApplicationEvent e) {
				// Each event is logged as its type, followed by a space and the cell address when
				// there is one; the typed cell gives the value-changed type plus " B3".
				seen.add(e.getType() + (e.getAddress() == null ? "" : " " + e.getAddress()));
				if (e.getType() == ApplicationEvent.BEFORE_CLOSE_WORKBOOK)
					e.setCancel(true);
			}
		});
		Gui.ribbon(mc, "新建(N)");
		assertTrue(seen.contains("" + ApplicationEvent.AFTER_NEW_WORKBOOK));
		// Zero-based row 2, column 1 is cell B3, which is why the logged address checked next is
		// B3.
		Gui.type(mc.getWindowManager().getActiveWindow().getView(), 2, 1, "5");
		assertTrue(seen.contains(ApplicationEvent.WORKSHSEET_VALUE_CHANGED + " B3"));
		Gui.ribbon(mc, "关闭(C)");
		assertTrue(seen.contains("" + ApplicationEvent.BEFORE_CLOSE_WORKBOOK));
		// The listener cancelled the close, so the new book's window is still open next to the
		// first.
		assertEquals(2, mc.getWindowManager().getWindows().size());
		Gui.ribbon(mc, "隐藏");
		assertTrue(seen.contains("" + ApplicationEvent.AFTER_WINDOW_HIDE_UNHIDE));

		application.doors.Sheet rows = application.doors.Sheet.getActiveAuxSheet();
		// Without an index, setRowObject returns the row it wrote to: 0 for the first call, 1 for
		// the next.
		assertEquals(0, rows.setRowObject(new Object[] { "甲", 5 }));
		assertEquals(1, rows.setRowObject(new Object[] { "乙", 7, true }));
		rows.setRowObject(0, new Object[] { "丙" });
		// Writing the shorter row at index 0 replaced only the first value, so the 5 stays;
		// numbers come back as Double.
		assertArrayEquals(new Object[] { "丙", Double.valueOf(5) }, rows.getRowObject(0));
		assertArrayEquals(new Object[] { "乙", Double.valueOf(7), Boolean.TRUE }, rows.getRowObject(1));
	}

	@Test
	public void borderStylesAreKeptInTheDocumentAndReadBack() {
		MainControl mc = Gui.start();
		app.model.sheet.Workbook2 book = mc.getActiveBook();
		BorderStyle b = new BorderStyle(0, 0, 1, 1, 1, 1, 1, 2, (byte) 0);
		b.setDiagonalUp(true);
		b.setUnlocked(false);
		int id = b.writeTo(book, 0);
		BorderStyle read = BorderStyle.load(book.getDocument().getAttributeTable(), id);
		assertEquals(2, read.getBottomWidth());
		assertTrue(read.isDiagonalUp() && read.isLocked());
		assertArrayEquals(new int[] { 2, 0, 1 }, read.getBottomSpec());
		b.setBottomWidth(4);
		// Writing the changed style at the same position returns the same id, and loading that id
		// shows the new width 4, so the stored entry was updated rather than added.
		assertEquals(id, b.writeTo(book, 0));
		assertEquals(4, BorderStyle.load(book.getDocument().getAttributeTable(), id).getBottomWidth());
	}

	@Test
	public void workbookApiMakesRenamesCopiesProtectsAndUndoes() {
		final MainControl mc = Gui.start();
		final app.model.sheet.Workbook2 book = mc.getActiveBook();
		final app.sheet.SheetApi api = new app.sheet.SheetApi(book);
		Gui.run(new Runnable() {
			public void run() {
				// The created sheet is the fourth, named 工作表4 as the rename expects; renaming to
				// the existing name 工作表1 is refused.
				api.createSheet();
				assertTrue(api.renameSheet("工作表4", "数据"));
				assertFalse(api.renameSheet("数据", "工作表1"));
				book.findSheet("数据").setCellText(0, 0, "x", 0);
				api.copySheetsToNewBook(new String[] { "数据" });
			}
		});
		assertEquals(3, api.findSheetIndex("数据"));
		assertEquals(2, mc.getWindowManager().getWindows().size());
		app.model.sheet.Workbook2 copy = mc.getActiveBook();
		assertNotSame(book, copy);
		assertEquals("x", copy.findSheet("数据").getCellValue(0, 0));
		assertEquals("x", book.findSheet("数据").getCellValue(0, 0));
		// The first undo reverts the rename and the second the sheet creation, leaving the three
		// starting sheets.
		Gui.run(new Runnable() {
			public void run() {
				book.getDocument().undo();
			}
		});
		assertEquals(3, api.findSheetIndex("工作表4"));
		Gui.run(new Runnable() {
			public void run() {
				book.getDocument().undo();
			}
		});
		assertEquals(3, book.getSheetCount());
		// Protection with password pw makes the sheet read only; the wrong password leaves it
		// protected and the right one clears it.
		assertTrue(api.protectSheet(true, false, "pw"));
		assertTrue(api.isReadOnly());
		assertFalse(api.unprotectSheet("no"));
		assertTrue(api.unprotectSheet("pw"));
		assertFalse(api.isReadOnly());
	}
}
