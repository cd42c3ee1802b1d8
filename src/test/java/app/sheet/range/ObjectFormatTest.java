/*
 * Checks the object format dialog on an object placed in cell (1, 1): Cancel leaves it untouched,
 * OK applies a fill and line width, and undo restores the old values.
 */
package app.sheet.range;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.dialog.object.ObjectFormatDialog;
import app.sheet.view.SheetView;

import core.sheet.model.ObjectFormat;

import emo.ebeans.EComboBox;
import emo.ebeans.ETextField;
import emo.system.Gui;
import emo.system.MainControl;

import java.awt.Color;
import java.util.ArrayList;

import org.junit.Test;

/** 开始 > 格式 > 设置对象格式 on an object held in a cell: OK changes it, Cancel does not, undo takes it back. */
public class ObjectFormatTest {
	MainControl mc;

	/**
	 * The dialog is filled the same way every time (first combo at index 2, second text field set
	 * to the width), so only the closing button decides the outcome.
	 */
	void format(String button, final String width) {
		Gui.command(mc, "格式/设置对象格式...");
		final ObjectFormatDialog d = Gui.waitFor(ObjectFormatDialog.class);
		Gui.run(new Runnable() {
			public void run() {
				Gui.all(d, EComboBox.class, new ArrayList<EComboBox>()).get(0).setSelectedIndex(2);
				Gui.all(d, ETextField.class, new ArrayList<ETextField>()).get(1).setText(width);
			}
		});
		Gui.press(Gui.button(d, button));
		Gui.waitClosed(d);
	}

	@Test
	public void okCancelAndUndo() {
		mc = Gui.start();
		SheetView view = mc.getActiveView();
		final Sheet sheet = view.getWorkbook().getActiveSheet();
		final ObjectFormat o = new ObjectFormat("按钮");
		Gui.run(new Runnable() {
			public void run() {
				sheet.setCell(1, 1, o);
			}
		});
		Gui.select(view, 1, 1, 1, 1);
		format("取消", "3");
		assertEquals(Color.white, o.getFillColor());
		format("确定", "3");
		// Index 2 of the first combo shows up as a red fill.
		assertEquals(Color.red, o.getFillColor());
		assertEquals(3f, o.getLineWidth(), 0);
		Gui.ribbon(mc, "撤销");
		Gui.sleep(200);
		// The undo result is read from whatever the cell now holds, not from o: white fill and
		// width 1.
		ObjectFormat now = (ObjectFormat) sheet.getCell(1, 1);
		assertEquals(Color.white, now.getFillColor());
		assertEquals(1f, now.getLineWidth(), 0);
	}
}
