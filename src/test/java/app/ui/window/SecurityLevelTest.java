/*
 * Checks that the macro security level chosen in the ribbon's dialog is stored. Choosing the
 * medium level and pressing OK gives level 1 in a newly created Options object. Picking the high
 * level and then cancelling leaves that value at 1.
 */
package app.ui.window;

import static org.junit.Assert.*;

import app.ui.security.SecurityDialog;

import emo.system.Gui;
import emo.system.MainControl;
import emo.system.Options;

import org.junit.Test;

public class SecurityLevelTest {
	@Test
	public void chosenLevelIsKeptAcrossRestarts() {
		MainControl mc = Gui.start();
		Gui.ribbon(mc, "宏安全性...");
		SecurityDialog dialog = Gui.waitFor(SecurityDialog.class);
		Gui.press(Gui.button(dialog, "中。您可以选择是否运行可能不安全的宏(M)。"));
		Gui.press(Gui.button(dialog, "确定"));
		Gui.waitClosed(dialog);
		assertEquals(1, new Options().getMacroSecurity());

		// Cancel keeps the level.
		Gui.ribbon(mc, "宏安全性...");
		dialog = Gui.waitFor(SecurityDialog.class);
		Gui.press(Gui.button(dialog, "高。您将被限制运行任何宏(H)。"));
		Gui.press(Gui.button(dialog, "取消"));
		Gui.waitClosed(dialog);
		assertEquals(1, new Options().getMacroSecurity());
	}
}
