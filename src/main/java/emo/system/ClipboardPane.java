/*
 * Builds the clipboard side panel, which shows the clipboard manager's clips and passes the user's
 * gestures to the edit action's perform method. The constructor installs a listener on the manager
 * that resets the list from the manager's clip vector, so every add or clear shows up in the pane.
 * The pane starts hidden, with a preferred width of 200 and height 0, which leaves its height to
 * the frame's BorderLayout.
 */
package emo.system;

import emo.ebeans.UIConstants;
import emo.system.action.MenuAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The clipboard pane: lists the clips; a double click pastes one (339), the buttons all (338, 340). */
public class ClipboardPane extends JPanel {
	private JList list = new JList();

	public ClipboardPane(final ClipboardManager clipboard, final MenuAction edit) {
		super(new BorderLayout());
		setPreferredSize(new Dimension(200, 0));
		setVisible(false);
		JLabel title = new JLabel(" 剪贴板");
		title.setFont(UIConstants.FONT);
		add(title, BorderLayout.NORTH);
		list.setFont(UIConstants.FONT);
		// Each list element is cast to ClipItem and drawn by its label rather than by toString, so
		// the list may hold only clips.
		list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
			public java.awt.Component getListCellRendererComponent(JList l, Object value, int index, boolean selected,
					boolean focus) {
				return super.getListCellRendererComponent(l, ((emo.system.link.ClipItem) value).getLabel(), index, selected, focus);
			}
		});
		add(new JScrollPane(list));
		JPanel buttons = new JPanel(new GridLayout(1, 2));
		String[] labels = { "全部粘贴", "全部清空" };
		final int[] commands = { 338, 340 };
		for (int i = 0; i < 2; i++) {
			// The command is copied into a final local so that each anonymous listener keeps its
			// own value; the loop index cannot be captured.
			final int command = commands[i];
			JButton b = new JButton(labels[i]);
			b.setFont(UIConstants.FONT);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					edit.perform(command, 0, null, 0, 0);
				}
			});
			buttons.add(b);
		}
		add(buttons, BorderLayout.SOUTH);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click passes the selected clip's index as perform's fourth argument;
				// the check skips clicks when nothing is selected.
				if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0)
					edit.perform(339, 0, null, list.getSelectedIndex(), 0);
			}
		});
		// setListener replaces any earlier listener, so this pane is the only view the manager
		// updates.
		clipboard.setListener(new Runnable() {
			public void run() {
				list.setListData(clipboard.getClips());
			}
		});
	}

	public JList getList() {
		return list;
	}
}
