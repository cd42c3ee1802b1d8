package app.format.rule.dialog;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows each rule type of the list after an arrow. */
public class RuleTypeRenderer extends DefaultListCellRenderer {
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
		return super.getListCellRendererComponent(list, "► " + value, index, selected, focus);
	}
}
