package emo.system;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Shows a message by its id from the message table messages.properties. A text that ends in a
 * question mark offers 是 and 否, any other one 确定. Returns the index of the button pressed (0 is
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

	public static int show(String id) {
		String text = text(id);
		boolean ask = text.endsWith("？");
		Object[] buttons = ask ? new Object[] { "是", "否" } : new Object[] { "确定" };
		int type = id.startsWith("e") ? JOptionPane.ERROR_MESSAGE
				: ask ? JOptionPane.QUESTION_MESSAGE : JOptionPane.WARNING_MESSAGE;
		return JOptionPane.showOptionDialog(
				MainControl.instance == null ? null : MainControl.instance.getFrame(), text,
				"提示", JOptionPane.DEFAULT_OPTION, type, null, buttons, buttons[0]);
	}
}
