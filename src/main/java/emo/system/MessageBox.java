package emo.system;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Shows a message by its id from the message table messages.properties. A text that ends in a
 * question mark offers 是 and 否, any other one 确定; an id starting with c, or one whose entry
 * id.cancel is true, offers 是, 否 and 取消. Returns the index of the button pressed (0 is
 * the first), -1 when the box was closed.
 */
public class MessageBox {
	private static Properties texts;

	static String text(String id) {
		if (texts == null) {
			texts = new Properties();
			try (Reader in = new InputStreamReader(
					MessageBox.class.getResourceAsStream("messages.properties"), "UTF-8")) {
				texts.load(in);
			} catch (IOException e) {
				ErrorLog.log(e);
			}
		}
		return texts.getProperty(id, id);
	}

	/** Shows the message over a component (a dialog) of the program. */
	public static int showFor(java.awt.Component owner, String id) {
		String text = text(id);
		boolean ask = text.endsWith("？");
		// These also offer 取消, and closing the box chooses it.
		boolean choice = id.startsWith("c") || Boolean.parseBoolean(text(id + ".cancel"));
		Object[] buttons = choice ? new Object[] { "是", "否", "取消" } : ask ? new Object[] { "是", "否" } : new Object[] { "确定" };
		int type = id.startsWith("e") ? JOptionPane.ERROR_MESSAGE
				: ask ? JOptionPane.QUESTION_MESSAGE : JOptionPane.WARNING_MESSAGE;
		int answer = JOptionPane.showOptionDialog(owner, text,
				"提示", JOptionPane.DEFAULT_OPTION, type, null, buttons, buttons[0]);
		return choice && answer < 0 ? 2 : answer;
	}

	/** Shows the message with its {0} and {1} filled in. */
	public static int showMessage(String id, String arg, String arg2) {
		String text = text(id).replace("{0}", arg).replace("{1}", arg2);
		return JOptionPane.showOptionDialog(MainControl.instance == null ? null : MainControl.instance.getFrame(), text, "提示",
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { "确定" }, "确定");
	}

	/** Shows the message over a dialog. */
	public static int alert(java.awt.Component owner, String id) {
		return showFor(owner, id);
	}

	public static int warn(String id) {
		return show(id);
	}

	public static int show(String id) {
		return showFor(MainControl.instance == null ? null : MainControl.instance.getFrame(), id);
	}
}
