/*
 * Collects the list, criteria and copy-to ranges for an advanced filter and runs
 * AutoFilter.advanced when OK is pressed. The fields are prefilled from criteria-range names found
 * on the sheet, or for the list from the given region's address. OK parses each field into a
 * single block, shows one warning and stays open if a required field fails, and otherwise closes
 * and filters. The copy-to field is parsed only in copy mode; in place mode the filter gets null
 * for it.
 */
package b.sheet.dialog.filter;

import app.core.sheet.Sheet;
import app.sheet.formula.refs.FormulaText;
import app.util.RangeParser;

import emo.doors.CellRange;
import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETextField;
import emo.ss1.cellutil.AutoFilter;
import emo.ss1.cellutil.FilterUtils;
import emo.system.MessageBox;

import office.doc.model.NamedRange;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 高级筛选: the list, criteria and copy-to ranges, and whether the result shows in place or is copied. */
public class AdvancedFilterDialog extends EDialog implements ActionListener {
	private static int dialogState;
	private Sheet sheet;
	private ETextField list, criteria, copyTo;
	private EButtonGroup mode;

	public AdvancedFilterDialog(Frame frame, Sheet sheet, CellRange region) {
		super(frame, true);
		this.sheet = sheet;
		setTitle("高级筛选");
		new ELabel("方式").added(panel, 0, 0);
		ERadioButton inPlace = new ERadioButton("在原有区域显示筛选结果(F)", true, 'F'),
				copy = new ERadioButton("将筛选结果复制到其他位置(O)", false, 'O');
		inPlace.added(panel, 10, 20);
		copy.added(panel, 10, 44);
		mode = new EButtonGroup(new ERadioButton[] { inPlace, copy }, this, null);
		// The names DataBase, Criteria and Extract fill the fields; else the list is the region around the cursor.
		NamedRange[] names = FilterUtils.findCriteriaRanges(sheet);
		// Each of the three name slots is checked on its own, so a sheet that defines only some of
		// the names still prefills those fields.
		list = new ETextField(names != null && names[0] != null ? names[0].getName() : address(region), 160);
		list.added(panel, 0, 76, new ELabel("列表区域(L):", 'L'), 100, this);
		criteria = new ETextField(names != null && names[1] != null ? names[1].getName() : "", 160);
		criteria.added(panel, 0, 106, new ELabel("条件区域(C):", 'C'), 100, this);
		copyTo = new ETextField(names != null && names[2] != null ? names[2].getName() : "", 160);
		copyTo.added(panel, 0, 136, new ELabel("复制到(T):", 'T'), 100, this);
		ok = new EButton("确定", panel, 100, 172, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 182, 172, this);
		dialogState = init(dialogState, 262, 196);
		show();
	}

	/**
	 * Builds an absolute address from the range. Rows are held 0-based and shown 1-based, so start
	 * row 0 and end row 9 appear as $1 and $10 after the column names.
	 */
	private static String address(CellRange r) {
		return "$" + FormulaText.columnName(r.getStartColumn()) + "$" + (r.getStartRow() + 1) + ":$"
				+ FormulaText.columnName(r.getEndColumn()) + "$" + (r.getEndRow() + 1);
	}

	/** A range typed as A1 or $A$1:$C$9; null when it does not read as one block. */
	private CellRange parse(String text) {
		CellRange[] blocks = RangeParser.parse(sheet.getBook(), text, 0);
		// Text that yields no block or several blocks gives null. Text holding a comma is also
		// rejected even when it parses to a single block.
		return blocks.length == 1 && text.indexOf(',') < 0 ? blocks[0] : null;
	}

	public void actionPerformed(ActionEvent e) {
		boolean copying = mode.getSelectIndex() == 1;
		// The copy-to text is ignored unless the second mode (copy) is chosen, so a bad entry
		// there does not matter in place mode.
		CellRange l = parse(list.getText()), c = parse(criteria.getText()), t = copying ? parse(copyTo.getText()) : null;
		// The same warning covers every failing field, so the user is not told which one is wrong.
		if (l == null || c == null || copying && t == null) {
			MessageBox.show("w10928");
			return;
		}
		close();
		AutoFilter.advanced(sheet, l, c, t);
	}
}
