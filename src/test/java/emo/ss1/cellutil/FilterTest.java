/*
 * Applies AutoFilter and Advanced Filter to a two-column list of names and numbers, and checks the
 * set of hidden rows after each step. menu opens a column's filter popup and presses the item with
 * the given text. custom fills the custom filter dialog's two operator boxes, its two values and
 * the and/or choice. advanced fills the list, criteria and copy-to fields and picks in place or
 * copy. The fields mc, view and sheet are set at the start of the test and read by these helpers.
 */
package emo.ss1.cellutil;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.sheet.view.SheetView;

import b.sheet.dialog.filter.AdvancedFilterDialog;
import b.sheet.dialog.filter.CustomFilterDialog;

import emo.ebeans.EComboBox;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETextField;
import emo.system.Gui;
import emo.system.MainControl;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/** AutoFilter and Advanced Filter through the 数据 tab, with 全部显示 and undo. */
public class FilterTest {
	MainControl mc;
	SheetView view;
	Sheet sheet;

	/**
	 * Zero-based sheet rows; row 0 is the header, so data rows run from 1 to 6.
	 */
	HashSet hidden(Integer... rows) {
		return new HashSet(Arrays.asList(rows));
	}

	/** Chooses an item of a column's filter menu. */
	void menu(final int col, final String item) {
		final JPopupMenu m = Gui.onEdt(new Gui.Call<JPopupMenu>() {
			public JPopupMenu call() {
				return view.showFilterMenu(col, 0, 0);
			}
		});
		// Presses each item whose text matches; the popup is then hidden on the event thread.
		for (Component k : m.getComponents())
			if (item.equals(((JMenuItem) k).getText()))
				Gui.press((JMenuItem) k);
		Gui.run(new Runnable() {
			public void run() {
				m.setVisible(false);
			}
		});
	}

	/** The custom filter of a column: two operators (the second 0 for none) and values, with 与 or 或. */
	void custom(int col, final int op1, final String v1, final boolean and, final int op2, final String v2) {
		menu(col, "(自定义...)");
		final CustomFilterDialog d = Gui.waitFor(CustomFilterDialog.class);
		Gui.run(new Runnable() {
			public void run() {
				ArrayList<EComboBox> ops = Gui.all(d, EComboBox.class, new ArrayList<EComboBox>());
				ArrayList<ETextField> values = Gui.all(d, ETextField.class, new ArrayList<ETextField>());
				ops.get(0).setSelectedIndex(op1);
				values.get(0).setText(v1);
				ops.get(1).setSelectedIndex(op2);
				values.get(1).setText(v2);
				Gui.all(d, ERadioButton.class, new ArrayList<ERadioButton>()).get(and ? 0 : 1).setSelected(true);
			}
		});
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
	}

	void advanced(final String list, final String criteria, final String copyTo) {
		Gui.command(mc, "高级筛选...");
		final AdvancedFilterDialog d = Gui.waitFor(AdvancedFilterDialog.class);
		Gui.run(new Runnable() {
			public void run() {
				ArrayList<ETextField> texts = Gui.all(d, ETextField.class, new ArrayList<ETextField>());
				texts.get(0).setText(list);
				texts.get(1).setText(criteria);
				texts.get(2).setText(copyTo == null ? "" : copyTo);
				Gui.all(d, ERadioButton.class, new ArrayList<ERadioButton>()).get(copyTo == null ? 0 : 1)
						.setSelected(true);
			}
		});
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
	}

	@Test
	public void autoFilterAndAdvancedFilterHideOrCopyRowsAndUndo() {
		mc = Gui.start();
		view = mc.getWindowManager().getActiveWindow().getView();
		sheet = view.getWorkbook().getActiveSheet();
		String[][] data = { { "name", "n" }, { "a", "1" }, { "b", "5" }, { "c", "3" }, { "d", "8" }, { "e", "5" }, { "f", "9" } };
		for (int r = 0; r < data.length; r++)
			for (int c = 0; c < 2; c++)
				sheet.setCellText(r, c, data[r][c], 0);
		Gui.type(view, 0, 0, "name");
		Gui.command(mc, "筛选");
		// The filter range reaches row 6, the last of the six data rows.
		assertEquals(6, AutoFilter.getRange(sheet).getEndRow());

		menu(1, "5");
		// Choosing 5 in column n keeps b and e in rows 2 and 5 and hides rows 1, 3, 4 and 6.
		assertEquals(hidden(1, 3, 4, 6), sheet.getFilterHiddenRows());
		// 大于 3 与 小于 9 (the second list starts with an empty entry).
		custom(1, 2, "3", true, 5, "9");
		// 3 < n < 9 keeps 5, 8 and 5 in rows 2, 4 and 5, and hides a = 1, c = 3 and f = 9.
		assertEquals(hidden(1, 3, 6), sheet.getFilterHiddenRows());
		Gui.command(mc, "全部显示");
		assertTrue(sheet.getFilterHiddenRows().isEmpty());
		Gui.ribbon(mc, "撤销");
		assertEquals(hidden(1, 3, 6), sheet.getFilterHiddenRows());
		Gui.ribbon(mc, "恢复");
		assertTrue(sheet.getFilterHiddenRows().isEmpty());
		// A pattern compares the cell text: c passes >=b*, a does not.
		custom(0, 3, "b*", true, 0, "");
		// Only a in row 1 is hidden; b through f all compare at or above b*.
		assertEquals(hidden(1), sheet.getFilterHiddenRows());
		Gui.command(mc, "筛选");
		// Pressing 筛选 again removes the AutoFilter, and no row stays hidden.
		assertNull(AutoFilter.getRange(sheet));
		assertTrue(sheet.getFilterHiddenRows().isEmpty());

		// Advanced: each criteria row is an OR group; in place, then copied.
		sheet.setCellText(0, 3, "n", 0);
		sheet.setCellText(1, 3, ">8", 0);
		sheet.setCellText(2, 3, "<2", 0);
		advanced("$A$1:$B$7", "D1:D3", null);
		// The criteria n > 8 or n < 2 keep a = 1 and f = 9 in rows 1 and 6, hiding rows 2 to 5.
		assertEquals(hidden(2, 3, 4, 5), sheet.getFilterHiddenRows());
		Gui.ribbon(mc, "撤销");
		assertTrue(sheet.getFilterHiddenRows().isEmpty());
		// Copied to G1, the header and the two matching rows a and f fill G1:H3 with nothing
		// below, and undo clears them again.
		advanced("A1:B7", "D1:D3", "G1");
		assertEquals("name", sheet.getCellValue(0, 6));
		assertEquals("a", sheet.getCellValue(1, 6));
		assertEquals("f", sheet.getCellValue(2, 6));
		assertEquals(Double.valueOf(9), sheet.getCellValue(2, 7));
		assertNull(sheet.getCellValue(3, 6));
		Gui.ribbon(mc, "撤销");
		assertNull(sheet.getCellValue(0, 6));
	}
}
