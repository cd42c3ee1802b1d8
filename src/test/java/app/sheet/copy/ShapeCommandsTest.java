/*
 * Works on two rectangles inserted through the ribbon, checking the shapes' data and the sheet's
 * layer order after each command and after undo or redo. The 3-D settings dialog is opened with
 * Gui.later while waitFor picks it up; it is filled on the event thread and closed with the named
 * button. The last part marks a block as a table and checks that the ribbon toggle follows the
 * table count through undo and redo.
 */
package app.sheet.copy;

import static org.junit.Assert.*;

import app.core.sheet.Layer;
import app.core.sheet.Sheet;
import app.link.dialog.solid.SolidSettingsDialog;
import app.sheet.model.SolidContent;
import app.sheet.view.SheetView;

import emo.ebeans.EComboBox;
import emo.ebeans.ETextField;
import emo.interfaces.graphics.ISolidObject;
import emo.system.Gui;
import emo.system.MainControl;

import java.util.ArrayList;

import javax.swing.JToggleButton;

import org.junit.Test;

/** The 插入 tab's rectangles: 三维设置 (OK, Cancel), their order, the 表格 toggle; each undone and redone. */
public class ShapeCommandsTest {
	MainControl mc;
	SheetView view;

	/**
	 * Presses 恢复 when redo is true and 撤销 otherwise, then waits 200 ms before the next check.
	 */
	void undo(boolean redo) {
		Gui.ribbon(mc, redo ? "恢复" : "撤销");
		Gui.sleep(200);
	}

	/**
	 * Depth goes into the dialog's first text field and the colour index into its last combo box;
	 * button decides whether they apply.
	 */
	void settings(final String depth, final int color, String button) {
		Gui.later(new Runnable() {
			public void run() {
				view.shapeCommand(0, "三维设置...");
			}
		});
		final SolidSettingsDialog d = Gui.waitFor(SolidSettingsDialog.class);
		Gui.run(new Runnable() {
			public void run() {
				Gui.all(d, ETextField.class, new ArrayList<ETextField>()).get(0).setText(depth);
				ArrayList<EComboBox> boxes = Gui.all(d, EComboBox.class, new ArrayList<EComboBox>());
				boxes.get(boxes.size() - 1).setSelectedIndex(color);
			}
		});
		Gui.press(Gui.button(d, button));
		Gui.waitClosed(d);
	}

	SolidContent data(ISolidObject shape) {
		return (SolidContent) shape.getDataByPointer();
	}

	@Test
	public void solidSettingsOrderAndTableToggle() {
		mc = Gui.start();
		view = mc.getActiveView();
		Sheet sheet = view.getWorkbook().getActiveSheet();
		Gui.command(mc, "形状/矩形");
		Gui.command(mc, "形状/矩形");
		Layer[] layers = sheet.getLayers();
		// The later rectangle sits at layer index 1 and stays selected.
		final ISolidObject first = layers[0].getShape(), second = layers[1].getShape();
		assertSame(second, view.getSelectedShape());

		// Cancel keeps the default depth of 12; OK applies depth 40 and colour index 1, which is
		// stored as 0xc0504d.
		settings("40", 1, "取消");
		assertEquals(12, data(second).getDepth());
		settings("40", 1, "确定");
		assertEquals(40, data(second).getDepth());
		assertEquals(0xc0504d, data(second).getColor());
		// A single undo reverts depth and colour together, and a single redo restores both.
		undo(false);
		assertEquals(12, data(second).getDepth());
		undo(true);
		assertEquals(0xc0504d, data(second).getColor());

		// The second shape goes below the first, and back.
		Gui.run(new Runnable() {
			public void run() {
				// With two shapes, moving the top one down one layer puts it at index 0; bringing
				// the other to the top later puts that one at index 1.
				view.shapeCommand(ShapeCommands.DOWN, "下移一层");
			}
		});
		assertSame(second, sheet.getLayers()[0].getShape());
		undo(false);
		assertSame(first, sheet.getLayers()[0].getShape());
		Gui.run(new Runnable() {
			public void run() {
				view.selectShape(first);
				view.shapeCommand(ShapeCommands.TOP, "置于顶层");
			}
		});
		assertSame(first, sheet.getLayers()[1].getShape());
		undo(false);
		assertSame(second, sheet.getLayers()[1].getShape());

		// 表格 marks the selection, and the toggle shows it.
		Gui.select(view, 1, 1, 3, 2);
		Gui.command(mc, "表格");
		assertEquals(1, sheet.getTableAreas().size());
		// The toggle is found by its text under the frame's root pane.
		JToggleButton toggle = (JToggleButton) Gui.button(mc.getFrame().getRootPane(), "表格");
		assertTrue(toggle.isSelected());
		undo(false);
		assertEquals(0, sheet.getTableAreas().size());
		assertFalse(toggle.isSelected());
		undo(true);
		assertEquals(1, sheet.getTableAreas().size());
		assertTrue(toggle.isSelected());
	}
}
