package base.ui.ribbon;

import emo.ebeans.EMenuItem;
import emo.ebeans.UIConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Shows a RibbonUIModel: the file menu and the quick access bar in a menu bar, and below it one
 * row of command buttons per tab. A button performs its command through its MenuAction.
 */
public class RibbonBar extends JPanel {
	private JMenuBar menuBar = new JMenuBar();

	public RibbonBar(RibbonUIModel model) {
		super(new BorderLayout());
		JMenu file = new JMenu(model.getFileMenu().getLabel());
		file.setFont(UIConstants.FONT);
		for (Object o : model.getFileMenu().getCommands())
			file.add((EMenuItem) bind(new EMenuItem(""), (RibbonTabModel.Command) o));
		menuBar.add(file);
		for (Object o : model.getQuickAccessBar().getCommands())
			menuBar.add(bind(new JButton(), (RibbonTabModel.Command) o));
		JTabbedPane tabs = new JTabbedPane();
		tabs.setFont(UIConstants.FONT);
		for (RibbonTabModel tab : model.getTabs().getTabs()) {
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
			for (Object o : tab.getCommands())
				row.add(bind(new JButton(), (RibbonTabModel.Command) o));
			tabs.addTab(tab.getLabel(), row);
		}
		add(tabs);
		setVisible(model.isVisible());
	}

	private static AbstractButton bind(final AbstractButton b, final RibbonTabModel.Command c) {
		b.setText(c.label);
		b.setFont(UIConstants.FONT);
		b.setFocusable(false);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				c.action.perform(c.command, 0, b instanceof EMenuItem ? (EMenuItem) b : null,
						c.option, 0);
			}
		});
		return b;
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}
}
