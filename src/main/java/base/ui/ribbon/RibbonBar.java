/*
 * Builds Swing components from a RibbonUIModel: a menu bar holding the file menu and the quick
 * access buttons, and a tabbed pane of one button row per tab. Every button runs its command
 * through the same listener made in bind. The tabs are rebuilt whenever the tabs model reports a
 * change.
 */
package base.ui.ribbon;

import emo.ebeans.EMenuItem;
import emo.ebeans.UIConstants;
import emo.system.action.DialogMenuAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Shows a RibbonUIModel: the file menu and the quick access bar in a menu bar, and below it one
 * row of command buttons per tab; the items of a group open from one button. A button performs
 * its command through its MenuAction.
 */
public class RibbonBar extends JPanel {
	/**
	 * Not added to this panel; the caller places it through getMenuBar.
	 */
	private JMenuBar menuBar = new JMenuBar();

	public RibbonBar(RibbonUIModel model) {
		super(new BorderLayout());
		JMenu file = new JMenu(model.getFileMenu().getLabel());
		file.setFont(UIConstants.FONT);
		for (Object o : model.getFileMenu().getCommands())
			file.add((EMenuItem) bind(new EMenuItem(""), (RibbonTabModel.Command) o,
					((RibbonTabModel.Command) o).label));
		menuBar.add(file);
		for (Object o : model.getQuickAccessBar().getCommands())
			menuBar.add(bind(new JButton(), (RibbonTabModel.Command) o, ((RibbonTabModel.Command) o).label));
		tabs.setFont(UIConstants.FONT);
		showTabs(model);
		// Tabs added or taken back later show at once.
		final RibbonUIModel m = model;
		model.getTabs().addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				showTabs(m);
			}
		});
		add(tabs);
		setVisible(model.isVisible());
	}

	/**
	 * Declared below the constructor, but field initializers run before the constructor body, so
	 * it is set when the constructor uses it.
	 */
	private JTabbedPane tabs = new JTabbedPane();

	private void showTabs(RibbonUIModel model) {
		// removeAll drops the selection, so it is kept here and put back below if that index still
		// exists.
		int selected = tabs.getSelectedIndex();
		tabs.removeAll();
		for (RibbonTabModel tab : model.getTabs().getTabs()) {
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
			LinkedHashMap groups = new LinkedHashMap();
			for (Object o : tab.getCommands()) {
				RibbonTabModel.Command c = (RibbonTabModel.Command) o;
				// Only the first slash splits: "Insert/Chart" gives a button "Insert ▾" whose menu
				// holds "Chart".
				int slash = c.label.indexOf('/');
				if (slash < 0) {
					row.add(bind(c.toggle ? new javax.swing.JToggleButton() : new JButton(), c, c.label));
					continue;
				}
				String group = c.label.substring(0, slash);
				// The group's button sits where its first command comes; later commands of the
				// group join its menu even if other buttons come between.
				if (!groups.containsKey(group)) {
					final JPopupMenu menu = new JPopupMenu();
					final JButton b = new JButton(group + " ▾");
					b.setFont(UIConstants.FONT);
					b.setFocusable(false);
					b.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							menu.show(b, 0, b.getHeight());
						}
					});
					groups.put(group, menu);
					row.add(b);
				}
				((JPopupMenu) groups.get(group)).add((JMenuItem) bind(new EMenuItem(""), c,
						c.label.substring(slash + 1)));
			}
			tabs.addTab(tab.getLabel(), row);
		}
		if (selected >= 0 && selected < tabs.getTabCount())
			tabs.setSelectedIndex(selected);
		revalidate();
		repaint();
	}

	private static AbstractButton bind(final AbstractButton b, final RibbonTabModel.Command c,
			String label) {
		b.setText(label);
		b.setFont(UIConstants.FONT);
		b.setFocusable(false);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Special commands need the handler to be a DialogMenuAction; the others get the
				// menu item only when the button is one.
				if (c.special)
					((DialogMenuAction) c.action).doSpecial(c.command, 0, null);
				else
					c.action.perform(c.command, 0, b instanceof EMenuItem ? (EMenuItem) b : null,
							c.option, c.arg);
			}
		});
		return b;
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}
}
