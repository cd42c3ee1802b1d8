/*
 * Edits the alignment, indent and bold settings of a cell format, prefilled from the current
 * format or from a default CellFormat when none is given. OK checks the indent and keeps the
 * dialog open on bad input. Otherwise it builds a fresh CellFormat from the controls and hands it
 * to the owner with group 43.
 */
package b.sheet.dialog;

import app.model.sheet.CellFormat;

import b.model.control.api.FootnoteOwner;

import emo.ebeans.EButton;
import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Format cells: alignment, indent and bold; OK hands the format to the owner as group 43. */
public class FormatCellsDialog extends EDialog implements ActionListener {
	private static int dialogState;
	private FootnoteOwner owner;
	private EComboBox alignment;
	private ETextField indent;
	private ECheckBox bold;

	public FormatCellsDialog(Frame parent, CellFormat current, FootnoteOwner owner) {
		super(parent, true);
		this.owner = owner;
		setTitle("设置单元格格式");
		CellFormat f = current == null ? new CellFormat() : current;
		new ELabel("水平对齐(H):", 'H').added(panel, 0, 2);
		alignment = new EComboBox(new String[] { "常规", "靠左", "居中", "靠右" }, 120);
		// 常规 sits at index 0, so the format's alignment plus 1 gives the combo index; an alignment
		// of -1 selects 常规.
		alignment.setSelectedIndex(f.getAlignment() + 1);
		alignment.added(panel, 90, 0);
		indent = new ETextField(String.valueOf(f.getIndent()), 60);
		indent.added(panel, 0, 32, new ELabel("缩进(I):", 'I'), 90, this);
		bold = new ECheckBox(" 加粗(B)", f.isBold(), 'B', this);
		bold.added(panel, 0, 62);
		ok = new EButton("确定", panel, 55, 96, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 136, 96, this);
		dialogState = init(dialogState, 210, 118);
		this.show();
	}

	public void actionPerformed(ActionEvent e) {
		int steps;
		try {
			steps = Integer.parseInt(indent.getText().trim());
			// Only whole numbers from 0 to 15 pass; empty text, letters or 16 all take the same
			// warning path and leave the dialog open.
			if (steps < 0 || steps > 15)
				throw new NumberFormatException();
		} catch (NumberFormatException ex) {
			MessageBox.show("w30007");
			return;
		}
		close();
		CellFormat f = new CellFormat().withIndent(steps).withBold(bold.isSelected());
		// The alignment is set only when there is no indent or 靠左 (index 1) is chosen. For
		// example, indent 2 with 居中 keeps CellFormat's default alignment.
		if (steps == 0 || alignment.getSelectedIndex() == 1)
			f = f.withAlignment(alignment.getSelectedIndex() - 1);
		owner.handleResult(f, 43, 0);
	}
}
