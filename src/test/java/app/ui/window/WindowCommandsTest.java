package app.ui.window;

import static org.junit.Assert.*;

import emo.doors.Document;
import emo.ebeans.EList;
import emo.system.DocumentWindow;
import emo.system.Gui;
import emo.system.MainControl;
import emo.system.WindowManager;

import java.util.Vector;

import javax.swing.JRadioButton;

import org.junit.Test;

/** The View tab's window commands, each through its dialog. */
public class WindowCommandsTest {
	static void select(final EList list, final int... rows) {
		Gui.run(new Runnable() {
			public void run() {
				list.setSelectedIndices(rows);
			}
		});
	}

	@Test
	public void arrangeActivateCompareHideUnhide() {
		MainControl mc = Gui.start();
		WindowManager wm = mc.getWindowManager();
		Document first = wm.activeDocument;
		Gui.ribbon(mc, "新建窗口");
		Gui.ribbon(mc, "新建(N)");
		Gui.sleep(300);
		Vector all = wm.getWindows();
		assertEquals(3, all.size());
		assertEquals("工作簿1:2", ((DocumentWindow) all.get(1)).getTitle());

		// Arrange vertically: three windows side by side, each the full height.
		Gui.ribbon(mc, "重排窗口...");
		ArrangeWindowsDialog arrange = Gui.waitFor(ArrangeWindowsDialog.class);
		Gui.press(Gui.button(arrange, " 垂直并排(V)"));
		Gui.press(Gui.button(arrange, "确定"));
		Gui.waitClosed(arrange);
		int w = mc.getFrame().getContentPane().getWidth();
		for (int i = 0; i < 3; i++) {
			DocumentWindow win = (DocumentWindow) all.get(i);
			assertTrue(Math.abs(win.getWidth() - w / 3) < 40);
			assertEquals(0, win.getY());
		}
		assertEquals(2, wm.arrangeFlags);

		// Activate the first window.
		Gui.ribbon(mc, "激活...");
		ActivateDialog activate = Gui.waitFor(ActivateDialog.class);
		select(Gui.find(activate, EList.class), 0);
		Gui.press(Gui.button(activate, "确定"));
		Gui.waitClosed(activate);
		assertSame(all.get(0), wm.getActiveWindow());

		// Tiled, windows of the current file only: the two windows of the first book fill the desktop.
		Gui.ribbon(mc, "重排窗口...");
		arrange = Gui.waitFor(ArrangeWindowsDialog.class);
		assertTrue(((JRadioButton) Gui.button(arrange, " 垂直并排(V)")).isSelected());
		Gui.press(Gui.button(arrange, " 平铺(T)"));
		Gui.press(Gui.button(arrange, " 当前文件的窗口(W)"));
		Gui.press(Gui.button(arrange, "确定"));
		Gui.waitClosed(arrange);
		assertEquals(0x10, wm.arrangeFlags);
		assertSame(first, wm.activeDocument);
		DocumentWindow a = (DocumentWindow) all.get(0), b = (DocumentWindow) all.get(1);
		assertEquals(w, a.getWidth() + b.getWidth(), 2);

		// Compare the active window side by side with the other book's window.
		Gui.ribbon(mc, "并排比较...");
		CompareDialog compare = Gui.waitFor(CompareDialog.class);
		select(Gui.find(compare, EList.class), 1);
		Gui.press(Gui.button(compare, "确定"));
		Gui.waitClosed(compare);
		DocumentWindow other = (DocumentWindow) all.get(2);
		assertEquals(0, wm.getWindows().indexOf(other) - 2);
		assertTrue(other.getX() > 0 && other.getHeight() == a.getHeight());

		// Hide the active window, then show it again through Unhide.
		DocumentWindow hidden = wm.getActiveWindow();
		Gui.ribbon(mc, "隐藏");
		assertFalse(hidden.isVisible());
		Gui.ribbon(mc, "取消隐藏...");
		UnhideDialog unhide = Gui.waitFor(UnhideDialog.class);
		EList list = Gui.find(unhide, EList.class);
		// Ctrl+click on the only selected row keeps it selected.
		final EList l = list;
		Gui.run(new Runnable() {
			public void run() {
				l.removeSelectionInterval(0, 0);
			}
		});
		assertEquals(1, list.getSelectedIndices().length);
		Gui.press(Gui.button(unhide, "确定"));
		Gui.waitClosed(unhide);
		assertTrue(hidden.isVisible());
		assertSame(hidden, wm.getActiveWindow());
	}
}
