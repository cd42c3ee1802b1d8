package app.paste;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.sheet.view.SheetView;

import b.sheet.dialog.names.DefineNameDialog;

import emo.ebeans.EList;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETextField;
import emo.system.Gui;
import emo.system.MainControl;

import java.util.ArrayList;

import javax.swing.JTable;

import org.junit.Test;

/** Defined names on the 公式 tab: define, use in formulas, paste into a cell, into edited text and as a list; undo. */
public class DefinedNamesTest {
	MainControl mc;
	SheetView view;
	Sheet sheet;

	void define(String name, boolean local) {
		Gui.command(mc, "定义名称...");
		final DefineNameDialog d = Gui.waitFor(DefineNameDialog.class);
		Gui.all(d, ETextField.class, new ArrayList<ETextField>()).get(0).setText(name);
		if (local)
			Gui.press(Gui.all(d, ERadioButton.class, new ArrayList<ERadioButton>()).get(1));
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
	}

	PasteNameDialog pasteName() {
		Gui.command(mc, "粘贴名称...");
		return Gui.waitFor(PasteNameDialog.class);
	}

	String value(int r, int c) {
		return String.valueOf(sheet.getCellValue(r, c));
	}

	void undo() {
		Gui.ribbon(mc, "撤销");
		Gui.sleep(200);
	}

	@Test
	public void defineUsePasteListAndUndo() {
		mc = Gui.start();
		view = mc.getWindowManager().getActiveWindow().getView();
		sheet = view.getWorkbook().getActiveSheet();
		Gui.type(view, 0, 1, "5");
		Gui.select(view, 0, 1, 0, 1);
		define("Rate", false);
		Gui.type(view, 0, 0, "=Rate*2");
		Gui.type(view, 1, 0, "=Nope");
		assertEquals("10.0", value(0, 0));
		assertEquals("#NAME?", String.valueOf(view.getTable().getValueAt(1, 0)));
		// A sheet name hides a book name of the same name.
		Gui.type(view, 2, 1, "7");
		Gui.select(view, 2, 1, 2, 1);
		define("Rate", true);
		assertEquals("14.0", value(0, 0));

		// Into the empty active cell: the editor starts with =Rate.
		Gui.select(view, 0, 2, 0, 2);
		PasteNameDialog d = pasteName();
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
		final JTable table = view.getTable();
		assertTrue(table.isEditing());
		assertEquals("=Rate", view.getCellEditor().getEditField().getText());
		assertEquals("=Rate", view.formulaBar.getField().getText());
		// Into the text being edited: after an operator the name goes in as it is.
		Gui.run(new Runnable() {
			public void run() {
				view.getCellEditor().getEditField().setText("=1*");
			}
		});
		d = pasteName();
		assertNull(Gui.button(d, "粘贴清单(L)"));
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
		assertEquals("=1*Rate", view.getCellEditor().getEditField().getText());
		Gui.run(new Runnable() {
			public void run() {
				table.getCellEditor().stopCellEditing();
			}
		});
		assertEquals("7.0", value(0, 2));

		// The list, in order, from the selection's first cell.
		Gui.type(view, 3, 1, "1");
		Gui.select(view, 3, 1, 3, 1);
		define("Alpha", false);
		Gui.select(view, 5, 4, 5, 4);
		d = pasteName();
		Gui.press(Gui.button(d, "粘贴清单(L)"));
		Gui.waitClosed(d);
		assertEquals("Alpha", value(5, 4));
		assertEquals("=工作表1!$B$4", value(5, 5));
		assertEquals("Rate", value(6, 4));
		assertEquals("=工作表1!$B$3", value(6, 5));
		// The chosen name goes in, not the first.
		Gui.select(view, 8, 4, 8, 4);
		final PasteNameDialog chosen = pasteName();
		Gui.run(new Runnable() {
			public void run() {
				Gui.find(chosen, EList.class).setSelectedIndex(1);
			}
		});
		Gui.press(Gui.button(chosen, "确定"));
		Gui.waitClosed(chosen);
		assertEquals("=Rate", view.getCellEditor().getEditField().getText());
		Gui.run(new Runnable() {
			public void run() {
				table.getCellEditor().cancelCellEditing();
			}
		});

		undo();
		assertEquals("null", value(5, 4));
		undo();
		assertEquals(1, view.getWorkbook().getLinkEntries().size());
		undo();
		undo();
		undo();
		assertEquals("10.0", value(0, 0));
		assertNull(sheet.getNames());
	}
}
