/*
 * Reads the change-tracking settings from table 600010 of the book into check boxes, two combo
 * lists and a text field, and on OK passes them to SheetApi.setFilterState. Entries (1, n) hold
 * the flags and choices, and entries (2, 1) onward hold user names. An unchecked time or author
 * criterion is sent as -1 and an unchecked location as "", rather than its control's value.
 */
package b.sheet.dialog.review;

import app.model.sheet.Workbook2;
import app.sheet.SheetApi;

import emo.doors.DataTable;
import emo.ebeans.EButton;
import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ETextField;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * 突出显示修订: whether the book tracks its changes and which revisions are highlighted (when,
 * who, where), on screen or listed on a 日志 sheet; filled from table 600010, OK sets it through
 * SheetApi.setFilterState.
 */
public class HighlightChangesDialog extends EDialog implements ActionListener {
	private static int dialogState;
	private Workbook2 book;
	private ECheckBox track, when, who, where, onScreen, onSheet;
	private EComboBox whenList, whoList;
	private ETextField whereText;

	public HighlightChangesDialog(Frame frame, Workbook2 book) {
		super(frame, true);
		this.book = book;
		setTitle("突出显示修订");
		DataTable t = book.getTable(600010);
		// Boolean.TRUE.equals makes a missing or non-Boolean entry read as unchecked.
		track = new ECheckBox("编辑时跟踪修订(T)", Boolean.TRUE.equals(t.get(1, 1)), 'T', this);
		track.added(panel, 0, 0);
		when = new ECheckBox("时间(N):", Boolean.TRUE.equals(t.get(1, 2)), 'N', this);
		when.added(panel, 10, 32);
		whenList = new EComboBox(new String[] { "全部", "从上次保存开始" }, 160);
		// A stored choice that is not an Integer falls back to index 0 (全部).
		whenList.setSelectedIndex(t.get(1, 8) instanceof Integer ? ((Integer) t.get(1, 8)).intValue() : 0);
		whenList.added(panel, 110, 30);
		ArrayList users = new ArrayList();
		users.add("每个人");
		users.add("除我之外每个人");
		// Names are read until the first null entry and appended after the two fixed choices, so
		// combo index 2 is the first stored name.
		for (int i = 1; t.get(2, i) != null; i++)
			users.add(t.get(2, i).toString());
		who = new ECheckBox("修订人(O):", Boolean.TRUE.equals(t.get(1, 3)), 'O', this);
		who.added(panel, 10, 62);
		whoList = new EComboBox((String[]) users.toArray(new String[users.size()]), 160);
		int w = t.get(1, 9) instanceof Integer ? ((Integer) t.get(1, 9)).intValue() : 0;
		// The stored choice is clamped to the last entry; a stored 5 with two names (four entries)
		// selects index 3.
		whoList.setSelectedIndex(Math.min(w, users.size() - 1));
		whoList.added(panel, 110, 60);
		where = new ECheckBox("位置(R):", Boolean.TRUE.equals(t.get(1, 4)), 'R', this);
		where.added(panel, 10, 92);
		whereText = new ETextField(t.get(1, 12) instanceof String ? (String) t.get(1, 12) : "", 160);
		whereText.added(panel, 110, 90, null, 0, this);
		// Unlike the other boxes, this one defaults to checked: only an explicit FALSE clears it.
		onScreen = new ECheckBox("在屏幕上突出显示修订(S)", !Boolean.FALSE.equals(t.get(1, 5)), 'S', this);
		onScreen.added(panel, 0, 126);
		onSheet = new ECheckBox("在新工作表上显示修订(L)", Boolean.TRUE.equals(t.get(1, 6)), 'L', this);
		onSheet.added(panel, 0, 150);
		ok = new EButton("确定", panel, 110, 184, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 192, 184, this);
		dialogState = init(dialogState, 272, 206);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		// Closes and applies at once; the location text is only trimmed, never checked.
		close();
		new SheetApi(book).setFilterState(track.isSelected(), when.isSelected() ? whenList.getSelectedIndex() : -1,
				who.isSelected() ? whoList.getSelectedIndex() : -1, where.isSelected() ? whereText.getText().trim() : "",
				onScreen.isSelected(), onSheet.isSelected());
	}
}
