/*
 * Tests EDialog's closing paths with Probe, a modal dialog with ok and cancel buttons. Probe
 * counts extraAction calls and notes whether the dialog was already hidden at that moment. open
 * builds the dialog on the event thread and shows it later, because show blocks while the dialog
 * is modal, then waits until it is showing. The last test checks that MessageBox shows the text
 * for an id and returns the index of the pressed button.
 */
package emo.ebeans;

import static org.junit.Assert.*;

import emo.system.Gui;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.junit.Test;

public class EDialogTest {
	/** A dialog with ok and cancel that counts its extraAction runs. */
	static class Probe extends EDialog {
		int extra, okPressed;
		boolean closedBeforeExtra;

		Probe() {
			super((Frame) null, true);
			ok = new EButton("确定", panel, 10, 10, this);
			ok.addActionListener(e -> okPressed++);
			cancel = new EButton("取消", panel, 90, 10, this);
			init(0, 170, 32);
		}

		protected void extraAction() {
			extra++;
			closedBeforeExtra = !isShowing();
		}
	}

	static Probe open() {
		final Probe[] p = new Probe[1];
		Gui.run(() -> p[0] = new Probe());
		Gui.later(() -> p[0].show());
		return Gui.waitFor(Probe.class);
	}

	@Test
	public void closeRunsExtraActionOnceAfterwards() {
		final Probe p = open();
		// Two close calls in one event-thread task: the dialog hides at once, yet extraAction runs
		// only afterwards and only once, as the counts after waitClosed show.
		Gui.run(() -> {
			p.close();
			assertFalse(p.isShowing());
			assertEquals(0, p.extra);
			p.close();
		});
		Gui.waitClosed(p);
		assertEquals(1, p.extra);
		assertTrue(p.closedBeforeExtra);
	}

	@Test
	public void cancelEscapeCloseBoxAndEnter() {
		Probe p = open();
		Gui.press(p.cancel);
		Gui.waitClosed(p);
		assertEquals(1, p.extra);

		final Probe q = open();
		Gui.run(() -> q.getRootPane().getActionMap().get(q.getRootPane()
				.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW)
				.get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))).actionPerformed(null));
		Gui.waitClosed(q);
		assertFalse(q.isShowing());

		final Probe r = open();
		Gui.run(() -> r.dispatchEvent(new WindowEvent(r, WindowEvent.WINDOW_CLOSING)));
		Gui.waitClosed(r);
		assertFalse(r.isShowing());

		final Probe s = open();
		assertSame(s.ok, s.getRootPane().getDefaultButton());
		Gui.run(() -> s.close());
	}

	@Test
	public void messageBoxShowsTheTextOfItsIdAndReturnsTheButton() {
		// -2 marks that show has not returned yet; pressing 否 makes it return 1.
		final int[] answer = { -2 };
		Gui.later(() -> answer[0] = MessageBox.show("q21368"));
		JDialog box = Gui.waitFor(JDialog.class);
		JOptionPane pane = (JOptionPane) box.getContentPane().getComponent(0);
		assertEquals("是否用所选模型替换当前的模型？", pane.getMessage());
		Gui.press(Gui.button(box, "否"));
		Gui.waitClosed(box);
		assertEquals(1, answer[0]);
	}
}
