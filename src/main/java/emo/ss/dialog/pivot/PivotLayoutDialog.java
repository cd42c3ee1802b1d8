/*
 * Lets the user pick the row, column and summed data fields of a pivot source from combo boxes
 * that list "(无)" first and then the source's fields. The source keeps field indexes from 0, with
 * -1 meaning none, so each index is shifted by one into the boxes and back when the user confirms.
 * The dialog shows itself from its constructor.
 */
package emo.ss.dialog.pivot;

import base.app.data.pivot.source.PivotSource;

import emo.ebeans.EButton;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 版式: which field of the source goes in the rows, which in the columns, and which is summed. */
public class PivotLayoutDialog extends EDialog implements ActionListener {
	private static int initState;
	private PivotSource source;
	private EComboBox rows, columns, data;

	public PivotLayoutDialog(Dialog owner, PivotSource source) {
		super(owner, true);
		this.source = source;
		setTitle("数据透视表向导--版式");
		String[] fields = source.getFields();
		// The list is one longer than the fields, because slot 0 holds the "(无)" entry.
		String[] items = new String[fields.length + 1];
		items[0] = "(无)";
		System.arraycopy(fields, 0, items, 1, fields.length);
		rows = combo(items, source.rowField, "行(R):", 'R', 0);
		columns = combo(items, source.columnField, "列(C):", 'C', 28);
		data = combo(items, source.dataField, "数据(求和)(D):", 'D', 56);
		ok = new EButton("确定", panel, 90, 92, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 172, 92, this);
		initState = init(initState, 246, 114);
		show();
	}

	private EComboBox combo(String[] items, int field, String label, char mnemonic, int y) {
		EComboBox box = new EComboBox(items, 150);
		// Shifts the source's index into the list: field 2 selects item 3, and -1 (none) selects
		// item 0, "(无)".
		box.setSelectedIndex(field + 1);
		new ELabel(label, mnemonic).added(panel, 0, y + 3);
		box.added(panel, 96, y);
		return box;
	}

	public void actionPerformed(ActionEvent e) {
		// Only ok gets this listener, and it writes all three fields back, undoing the shift: item
		// 0 gives -1, item 3 gives 2.
		source.rowField = rows.getSelectedIndex() - 1;
		source.columnField = columns.getSelectedIndex() - 1;
		source.dataField = data.getSelectedIndex() - 1;
		close();
	}
}
