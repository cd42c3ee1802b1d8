package app.sheet.range;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.dialog.validation.ValidationDialog;
import app.sheet.view.SheetView;

import emo.doors.CellRange;
import emo.ebeans.EComboBox;
import emo.ebeans.ETextField;
import emo.system.Gui;
import emo.system.MainControl;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Data validation through the 数据 tab, on typing, paste, merge and undo. */
public class ValidationTest {
	MainControl mc;
	SheetView view;
	Sheet sheet;

	void select(int r1, int c1, int r2, int c2) {
		Gui.select(view, r1, c1, r2, c2);
	}

	/** Opens the validation dialog, sets allow, bounds and alert style, then presses a button. */
	void validation(final int allow, final String min, final String max, final int style, String button) {
		Gui.command(mc, "数据有效性...");
		final ValidationDialog d = Gui.waitFor(ValidationDialog.class);
		Gui.run(new Runnable() {
			public void run() {
				ArrayList<EComboBox> boxes = Gui.all(d, EComboBox.class, new ArrayList<EComboBox>());
				ArrayList<ETextField> texts = Gui.all(d, ETextField.class, new ArrayList<ETextField>());
				boxes.get(0).setSelectedIndex(allow);
				boxes.get(2).setSelectedIndex(style);
				texts.get(0).setText(min);
				texts.get(1).setText(max);
			}
		});
		if (button.equals("全部清除(C)"))
			Gui.press(Gui.button(d, button));
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
	}

	/** Types into a cell from the event thread and answers the alert it shows with a button. */
	void typeRefused(final int r, final int c, String text, String answer) {
		final String t = text;
		Gui.later(new Runnable() {
			public void run() {
				JTable table = view.getTable();
				table.editCellAt(r, c);
				((JTextField) table.getEditorComponent()).setText(t);
				table.getCellEditor().stopCellEditing();
			}
		});
		JDialog alert = null;
		for (int i = 0; i < 50 && alert == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Gui.button((JDialog) w, answer) != null)
					alert = (JDialog) w;
			Gui.sleep(100);
		}
		assertNotNull("no alert", alert);
		Gui.press(Gui.button(alert, answer));
		Gui.waitClosed(alert);
	}

	@Test
	public void wholeNumberRuleRefusesKeepsPastesMergesAndUndoes() {
		mc = Gui.start();
		view = mc.getWindowManager().getActiveWindow().getView();
		sheet = view.getWorkbook().getActiveSheet();
		select(0, 0, 2, 1);
		validation(1, "1", "10", 0, "确定");
		assertNotNull(FormatPainter.getCellAt(sheet, 2, 1, true));
		Gui.type(view, 1, 1, "7");
		assertEquals(Double.valueOf(7), sheet.getCellValue(1, 1));
		typeRefused(0, 0, "11", "取消");
		assertNull(sheet.getCellValue(0, 0));
		typeRefused(0, 0, "2.5", "取消");
		assertNull(sheet.getCellValue(0, 0));

		// The same block opens prefilled; 信息 keeps a refused value on 确定.
		select(0, 0, 2, 1);
		validation(1, "1", "10", 2, "确定");
		typeRefused(0, 0, "11", "确定");
		assertEquals(Double.valueOf(11), sheet.getCellValue(0, 0));
		Gui.ribbon(mc, "撤销");
		Gui.ribbon(mc, "撤销");
		assertNull(sheet.getCellValue(0, 0));
		assertEquals(0, FormatPainter.getCellAt(sheet, 0, 0, false).getAlertStyle());

		// Paste carries the rule; a cut takes it off its source.
		select(0, 0, 2, 1);
		Gui.command(mc, "复制");
		select(4, 3, 4, 3);
		Gui.command(mc, "粘贴");
		assertNotNull(FormatPainter.getCellAt(sheet, 6, 4, false));
		typeRefused(4, 3, "0", "取消");
		select(4, 3, 6, 4);
		Gui.command(mc, "剪切");
		select(10, 0, 10, 0);
		Gui.command(mc, "粘贴");
		assertNull(FormatPainter.getCellAt(sheet, 4, 3, false));
		assertNotNull(FormatPainter.getCellAt(sheet, 12, 1, false));

		// Merging keeps the rule of the top left cell only; undo gives both back.
		select(2, 0, 3, 1);
		Gui.command(mc, "对齐/合并单元格");
		assertEquals(new CellRange(2, 0, 3, 1), sheet.getMergedRanges().get(0));
		assertNotNull(FormatPainter.getCellAt(sheet, 2, 0, false));
		assertNull(FormatPainter.getCellAt(sheet, 2, 1, false));
		assertNotNull(FormatPainter.getCellAt(sheet, 1, 1, false));
		Gui.ribbon(mc, "撤销");
		assertTrue(sheet.getMergedRanges() == null || sheet.getMergedRanges().isEmpty());
		assertNotNull(FormatPainter.getCellAt(sheet, 2, 1, false));

		// 全部清除 then 确定 takes the rule off the selection.
		select(0, 0, 2, 1);
		validation(0, "", "", 0, "全部清除(C)");
		assertNull(FormatPainter.getCellAt(sheet, 0, 0, false));
		Gui.type(view, 0, 0, "99");
		assertEquals(Double.valueOf(99), sheet.getCellValue(0, 0));
	}
}
