/*
 * Renames the first sheet through its tab's rename dialog and checks the length limit, the
 * trimming of spaces, and undo and redo of the new name.
 */
package app.ui.window;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.sheet.view.SheetView;

import emo.ebeans.ETextField;
import emo.system.Gui;
import emo.system.MainControl;
import emo.system.action.SheetTabActions;

import org.junit.Test;

public class RenameSheetTest {
	@Test
	public void renameOnTabIsUndoneAndRedone() {
		MainControl mc = Gui.start();
		final SheetView view = mc.getWindowManager().getActiveWindow().getView();
		Sheet sheet = view.getWorkbook().getActiveSheet();
		// Started with Gui.later so the test can go on to wait for the dialog that perform opens.
		Gui.later(new Runnable() {
			public void run() {
				new SheetTabActions().perform(SheetTabActions.RENAME, 0, null, 0, 0);
			}
		});
		RenameDialog dialog = Gui.waitFor(RenameDialog.class);
		final ETextField field = Gui.find(dialog, ETextField.class);
		assertEquals("工作表1", field.getText());
		Gui.run(new Runnable() {
			public void run() {
				field.setText("一月销售额一月销售额一月销售额一月销售额一月销售额一月销售额一月销售额");
			}
		});
		// The typed text is seven five-character repeats, 35 characters, yet the field keeps only
		// 31.
		assertEquals(31, field.getText().length());
		Gui.run(new Runnable() {
			public void run() {
				field.setText(" 一月 ");
			}
		});
		// The name " 一月 " is stored as "一月", with the surrounding spaces removed.
		Gui.press(Gui.button(dialog, "确定"));
		Gui.waitClosed(dialog);
		assertEquals("一月", sheet.getName());
		assertEquals("一月", view.getTabs().getTitleAt(0));

		Gui.ribbon(mc, "撤销");
		// Undo is checked on the tab title and redo on the sheet name, so both the view and the
		// model follow the edit.
		assertEquals("工作表1", view.getTabs().getTitleAt(0));
		Gui.ribbon(mc, "恢复");
		assertEquals("一月", sheet.getName());
	}
}
