/*
 * Shows a modal list of four named cell styles and, when the listener added to OK fires, passes
 * the prebuilt CellFormat at the selected index to the owner with group 52. The dialog is shown as
 * soon as it is constructed. The static dialogState carries the value init returns from one
 * opening to the next.
 */
package b.sheet.dialog;

import app.model.sheet.CellFormat;

import b.model.control.api.FootnoteOwner;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cell styles: a named format; OK hands its format to the owner as group 52. */
public class CellStyleDialog extends EDialog implements ActionListener {
	public static final String[] NAMES = { "常规", "标题", "强调", "数据" };
	/**
	 * Indexed in parallel with NAMES, so both arrays must keep the same length and order; for
	 * example 强调 at index 2 maps to a bold-only format.
	 */
	private static final CellFormat[] STYLES = { new CellFormat(),
			new CellFormat().withBold(true).withAlignment(CellFormat.CENTER),
			new CellFormat().withBold(true), new CellFormat().withAlignment(CellFormat.RIGHT) };
	/**
	 * Static, so whatever init returns outlives each dialog and is handed back on the next
	 * opening.
	 */
	private static int dialogState;
	private FootnoteOwner owner;
	private EList list;

	public CellStyleDialog(Frame parent, FootnoteOwner owner) {
		super(parent, true);
		this.owner = owner;
		setTitle("单元格样式");
		list = new EList(NAMES, 180, 90, true);
		// Index 0 is preselected, so a style is chosen even if the user only presses OK.
		list.setSelectedIndex(0);
		list.added(panel, 0, 0, new ELabel("样式(S):", 'S'), -1, this);
		ok = new EButton("确定", panel, 25, 120, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 106, 120, this);
		dialogState = init(dialogState, 180, 142);
		this.show();
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog closes before the owner receives the format, and the index guard skips the
		// hand-off when nothing is selected.
		close();
		if (list.getSelectedIndex() >= 0)
			owner.handleResult(STYLES[list.getSelectedIndex()], 52, 0);
	}
}
