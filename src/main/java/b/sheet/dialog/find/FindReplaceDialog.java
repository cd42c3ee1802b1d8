/*
 * Searches and replaces text in the cells of the active sheet, fetching the active frame's view
 * each time a button is pressed. The static instance points at the dialog from construction until
 * extraAction clears it, and the find-next button also serves as OK. Find next compares packed row
 * and column keys against the selection and wraps to the first match. Replace edits the selected
 * cell if it matches and then finds the next one. Replace all rewrites every matching cell under a
 * single undo record that covers the whole sheet.
 */
package b.sheet.dialog.find;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.sheet.view.SheetView;

import b.frame.base.SheetHelper;

import emo.ebeans.EButton;
import emo.ebeans.ECheckBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;
import emo.ss1.edit.SheetRangeEdit;
import emo.ss1.iter.CellIterator;
import emo.system.MainControl;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Find and replace in the active sheet: the cells are searched by row after the selected cell,
 * in the text the user edits (a formula's own text). Only one is open at a time.
 */
public class FindReplaceDialog extends EDialog implements ActionListener {
	private static FindReplaceDialog instance;
	private static int dialogState;
	private ETextField what, with;
	private ECheckBox matchCase;
	private EButton next, replace, replaceAll;

	public static FindReplaceDialog getInstance() {
		return instance;
	}

	public FindReplaceDialog(Frame parent, boolean modal, Object owner) {
		super(parent, modal);
		instance = this;
		setTitle("查找和替换");
		what = new ETextField("", 200);
		what.added(panel, 0, 0, new ELabel("查找内容(N):", 'N'), 90, this);
		with = new ETextField("", 200);
		with.added(panel, 0, 30, new ELabel("替换为(E):", 'E'), 90, this);
		matchCase = new ECheckBox(" 区分大小写(C)", false, 'C', this);
		matchCase.added(panel, 0, 60);
		next = new EButton("查找下一个(F)", 'F', panel, 0, 92, 96, this);
		replace = new EButton("替换(R)", 'R', panel, 100, 92, 70, this);
		replaceAll = new EButton("全部替换(A)", 'A', panel, 174, 92, 90, this);
		cancel = new EButton("关闭", 'X', panel, 268, 92, 62, this);
		next.addActionListener(this);
		replace.addActionListener(this);
		replaceAll.addActionListener(this);
		ok = next;
		dialogState = init(dialogState, 330, 114);
		this.show();
	}

	protected void extraAction() {
		instance = null;
	}

	private SheetView view() {
		return (SheetView) SheetHelper.activeFrame(MainControl.instance);
	}

	private boolean matches(String text) {
		String w = what.getText();
		// An empty search text matches nothing, so every button does nothing with an empty field.
		// Without match case both texts are lowercased before the contains test.
		return w.length() > 0 && (matchCase.isSelected() ? text.contains(w) : text.toLowerCase().contains(w.toLowerCase()));
	}

	/** Selects the next cell after the selected one whose text holds what is sought. */
	boolean findNext() {
		SheetView v = view();
		Sheet sheet = v.getWorkbook().getActiveSheet();
		// With no selected row (-1) the search starts from row 0; the column may still be -1.
		int row = Math.max(v.getTable().getSelectedRow(), 0), col = v.getTable().getSelectedColumn();
		// Puts the row in the high 32 bits and the column in the low ones, so comparing keys
		// compares row first and then column: (2,5) > (2,3) > (1,100). A column of -1 masks to the
		// largest low half, so no cell in that row counts as after it.
		long after = ((long) row << 32) | (col & 0xffffffffL);
		long first = -1;
		CellIterator it = sheet.cellIterator(0, 0, Sheet.MAX_ROWS - 1, Sheet.MAX_COLUMNS - 1);
		while (it.hasNext()) {
			it.next();
			long key = ((long) it.getRow() << 32) | it.getColumn();
			if (!matches(sheet.getCellText(it.getRow(), it.getColumn())))
				continue;
			// Keeps the first match met, so the search wraps there when no match lies after the
			// selection.
			if (first < 0)
				first = key;
			// The first match beyond the selection ends the scan and replaces the wrap-around
			// candidate.
			if (key > after) {
				first = key;
				break;
			}
		}
		if (first < 0) {
			MessageBox.show("w30006");
			return false;
		}
		// The high half gives the row, and the int cast keeps the low half as the column.
		v.getTable().changeSelection((int) (first >>> 32), (int) first, false, false);
		return true;
	}

	private String replaced(String text) {
		// Quoting makes regex characters in the search text match literally. (?iu) makes the
		// replacement case-insensitive with Unicode case rules, like matches(). quoteReplacement
		// keeps $ and \ in the new text literal.
		String w = java.util.regex.Pattern.quote(what.getText());
		return text.replaceAll((matchCase.isSelected() ? "" : "(?iu)") + w,
				java.util.regex.Matcher.quoteReplacement(with.getText()));
	}

	public void actionPerformed(ActionEvent e) {
		SheetView v = view();
		// Without an active sheet view, no button does anything.
		if (v == null)
			return;
		Sheet sheet = v.getWorkbook().getActiveSheet();
		if (e.getSource() == next) {
			findNext();
			return;
		}
		if (e.getSource() == replace) {
			int r = v.getTable().getSelectedRow(), c = v.getTable().getSelectedColumn();
			if (r >= 0 && c >= 0 && matches(sheet.getCellText(r, c))) {
				// The edit is made before the text changes and recorded after it, as one step
				// named 替换.
				SheetRangeEdit edit = new SheetRangeEdit(sheet, r, c, r, c);
				sheet.setCellText(r, c, replaced(sheet.getCellText(r, c)), 0);
				CommandRunner.record(edit, v.getWorkbook(), "替换");
			}
			// Runs whether or not a replacement happened, so pressing Replace on a non-matching
			// cell just moves to the next match.
			findNext();
			return;
		}
		// Reached by any source other than next or replace, in practice 全部替换. The edit spans the
		// whole sheet and is made before any cell changes.
		SheetRangeEdit edit = new SheetRangeEdit(sheet, 0, 0, Sheet.MAX_ROWS - 1, Sheet.MAX_COLUMNS - 1);
		int n = 0;
		CellIterator it = sheet.cellIterator(0, 0, Sheet.MAX_ROWS - 1, Sheet.MAX_COLUMNS - 1);
		while (it.hasNext()) {
			it.next();
			String text = sheet.getCellText(it.getRow(), it.getColumn());
			if (matches(text)) {
				sheet.setCellText(it.getRow(), it.getColumn(), replaced(text), 0);
				n++;
			}
		}
		// If no cell changed, only the not-found message is shown and nothing goes on the undo
		// list.
		if (n == 0)
			MessageBox.show("w30006");
		else
			CommandRunner.record(edit, v.getWorkbook(), "全部替换");
	}
}
