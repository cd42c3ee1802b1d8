package emo.ebeans;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;

/**
 * A list shown in a scroll pane of w x h. With okOnDoubleClick, a double click on a row presses
 * the dialog's ok button.
 */
public class EList extends JList {
	private int width, height;
	private boolean okOnDoubleClick, horScroll;

	public EList(String[] items, int w, int h, boolean okOnDoubleClick) {
		super(items);
		setup(w, h, okOnDoubleClick);
	}

	public EList(Vector items, int w, int h, boolean okOnDoubleClick) {
		super(items);
		setup(w, h, okOnDoubleClick);
	}

	public EList(ListModel model, int w, int h, boolean okOnDoubleClick) {
		super(model);
		setup(w, h, okOnDoubleClick);
	}

	private void setup(int w, int h, boolean okOnDoubleClick) {
		width = w;
		height = h;
		this.okOnDoubleClick = okOnDoubleClick;
		setFont(UIConstants.FONT);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				EDialog d = EDialog.of(EList.this);
				if (EList.this.okOnDoubleClick && e.getClickCount() == 2 && d != null
						&& d.ok != null && locationToIndex(e.getPoint()) >= 0)
					d.ok.doClick();
			}
		});
	}

	/** Shows a horizontal scroll bar when a row is wider than the list. */
	public void needHorScroll() {
		horScroll = true;
	}

	public void added(Container panel, int x, int y, ELabel label, int labelWidth,
			EDialog dialog) {
		JScrollPane scroll = new JScrollPane(this,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				horScroll ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
						: ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		EBeanUtilities.place(panel, scroll, x, y, width, height, label, labelWidth);
		EDialog.register(this, dialog);
	}
}
