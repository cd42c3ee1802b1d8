/*
 * Builds a three-tab modal dialog from an existing ValidationRange's rule, or from a new rule when
 * the range is null. OK parses the bound texts, builds one ValidationRule, and then for each
 * selected block either removes overlapping validation or inserts an offset copy of the rule. The
 * changes are recorded as one undoable command through a ValidationEdit created before the changes
 * are made. The public static methods number, listItems, allows and alert check a stored rule
 * against a cell's value and react when the value is refused, and they need no dialog instance.
 * Both the dialog and those checks depend on the ALLOW and DATA index order.
 */
package app.dialog.validation;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.formula.eval.CellFormulaService;
import app.formula.eval.FormulaEngine;
import app.sheet.cells.ValidationRange;
import app.sheet.cells.ValidationRangeUtil;
import app.sheet.cells.ValidationRule;
import app.sheet.cells.edit.ValidationEdit;
import app.sheet.formula.core.FormulaParser;

import core.sheet.model.CellFormula;

import emo.doors.CellRange;
import emo.ebeans.EButton;
import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextArea;
import emo.ebeans.ETextField;
import emo.ebeans.UIConstants;
import emo.interfaces.ss.ma.SheetContext;
import emo.system.MainControl;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Data validation of the selected cells: 设置 (what may be entered), 输入信息 (shown when a cell is
 * selected) and 出错警告 (shown for a value the rule refuses). OK puts a copy of the rule on each
 * selected block; a rule that allows any value and shows no message clears the blocks instead.
 */
public class ValidationDialog extends EDialog implements ActionListener {
	/** The allow types and data operators, in the order of ValidationRule's numbers. */
	public static final String[] ALLOW = { "任何值", "整数", "小数", "序列", "日期", "时间", "文本长度", "自定义" };
	/**
	 * Indexes 0 to 7 are what allows switches on. Indexes 0 and 1 (介于 and 未介于) are the two-bound
	 * operators, and every other operator compares against the minimum alone.
	 */
	public static final String[] DATA = { "介于", "未介于", "等于", "不等于", "大于", "小于", "大于或等于", "小于或等于" };
	public static final String[] STYLES = { "停止", "警告", "信息" };
	/**
	 * Passed to init and replaced by its result, so it is shared by all instances of this dialog.
	 */
	private static int dialogState;
	private Sheet sheet;
	private int row, col;
	private EComboBox allow, data, style;
	private ETextField minimum, maximum, title, alertTitle;
	private ELabel minimumLabel, maximumLabel;
	private ECheckBox ignoreBlank, dropDown, showMessage, showErrorAlert;
	private ETextArea message, alertMessage;
	private EButton clear;

	public ValidationDialog(Frame frame, SheetContext context, ValidationRange range, int row, int col, Sheet sheet) {
		super(frame, true);
		this.sheet = sheet;
		this.row = row;
		this.col = col;
		setTitle("数据有效性");
		// An existing range supplies its rule, which is read only for the initial control values.
		// OK always builds a new rule rather than changing this one.
		ValidationRule rule = range == null ? new ValidationRule(sheet.getBook()) : range.getRule();
		JTabbedPane tabs = new JTabbedPane();
		tabs.setFont(UIConstants.FONT);
		tabs.setBounds(0, 0, 340, 250);
		panel.add(tabs);

		JPanel settings = new JPanel(null);
		tabs.addTab("设置", settings);
		new ELabel("允许(A):", 'A').added(settings, 10, 12);
		allow = new EComboBox(ALLOW, 120);
		allow.setSelectedIndex(rule.getAllow());
		allow.added(settings, 10, 32);
		allow.addActionListener(this);
		ignoreBlank = new ECheckBox("忽略空值(B)", rule.isIgnoreBlank(), 'B', this);
		ignoreBlank.added(settings, 150, 32);
		new ELabel("数据(D):", 'D').added(settings, 10, 62);
		data = new EComboBox(DATA, 120);
		data.setSelectedIndex(rule.getData());
		data.added(settings, 10, 82);
		data.addActionListener(this);
		dropDown = new ECheckBox("提供下拉箭头(I)", rule.isDropDown(), 'I', this);
		dropDown.added(settings, 150, 82);
		// Formula bounds are shown relative to the range's own top-left cell when one exists, and
		// otherwise relative to the active cell, so that the formula's text matches the anchor it
		// was stored at.
		int anchorRow = range == null ? row : range.getRow(), anchorCol = range == null ? col : range.getColumn();
		minimumLabel = new ELabel("最小值(M):", 'M');
		minimum = new ETextField(boundText(rule.getMinimum(), anchorRow, anchorCol), 300);
		minimum.added(settings, 10, 112, minimumLabel, -1, this);
		maximumLabel = new ELabel("最大值(X):", 'X');
		maximum = new ETextField(boundText(rule.getMaximum(), anchorRow, anchorCol), 300);
		maximum.added(settings, 10, 162, maximumLabel, -1, this);

		JPanel input = new JPanel(null);
		tabs.addTab("输入信息", input);
		showMessage = new ECheckBox("选定单元格时显示输入信息(S)", rule.isShowMessage(), 'S', this);
		showMessage.added(input, 10, 10);
		title = new ETextField(rule.getTitle(), 300);
		title.added(input, 10, 40, new ELabel("标题(T):", 'T'), -1, this);
		message = textArea(input, rule.getMessage(), 110, new ELabel("输入信息(I):", 'I'));

		JPanel error = new JPanel(null);
		tabs.addTab("出错警告", error);
		showErrorAlert = new ECheckBox("输入无效数据时显示出错警告(S)", rule.isShowErrorAlert(), 'S', this);
		showErrorAlert.added(error, 10, 10);
		new ELabel("样式(Y):", 'Y').added(error, 10, 40);
		style = new EComboBox(STYLES, 100);
		style.setSelectedIndex(rule.getAlertStyle());
		style.added(error, 10, 60);
		alertTitle = new ETextField(rule.getAlertTitle(), 180);
		alertTitle.added(error, 130, 40, new ELabel("标题(T):", 'T'), -1, this);
		alertMessage = textArea(error, rule.getAlertMessage(), 110, new ELabel("错误信息(E):", 'E'));

		clear = new EButton("全部清除(C)", 'C', panel, 0, 262, this);
		clear.addActionListener(this);
		ok = new EButton("确定", panel, 180, 262, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 262, 262, this);
		// Runs once after all controls exist, so the first view already hides the fields that the
		// initial allow type does not use.
		layoutBounds();
		dialogState = init(dialogState, 340, 286);
	}

	/**
	 * The label sits 20 pixels above the area. A null text becomes an empty string so the area
	 * never starts with null.
	 */
	private ETextArea textArea(JPanel tab, String text, int y, ELabel label) {
		label.added(tab, 10, y - 20);
		ETextArea area = new ETextArea(text == null ? "" : text, tab, 10, y, 300, 80);
		area.setEditable(true);
		area.setFocusable(true);
		area.setOpaque(true);
		area.setBorder(BorderFactory.createLineBorder(java.awt.Color.gray));
		label.setLabelFor(area);
		return area;
	}

	/** A bound as the user types it: a formula's text at the anchor after "=". */
	private String boundText(Object bound, int r, int c) {
		// A formula is turned back into text at the given cell and prefixed with "=", which bound
		// later uses to tell a formula from a constant. Any other value is shown with toString.
		if (bound instanceof CellFormula)
			return "=" + CellFormulaService.formatCell((CellFormula) bound, sheet, r, c);
		return bound == null ? "" : bound.toString();
	}

	/** Shows the bound fields the allow type and the operator use. */
	private void layoutBounds() {
		// 任何值, 序列 and 自定义 (indexes 0, 3 and 7) take no operator. The maximum shows only for 介于 or
		// 未介于 with an operator-based type. For example, 整数 with 大于 shows one field labelled
		// 数值(V):, while 序列 relabels the minimum field 来源(S): and shows the drop-down check box.
		int a = allow.getSelectedIndex(), d = data.getSelectedIndex();
		boolean bounds = a != 0 && a != 3 && a != 7, two = bounds && d < 2;
		data.setEnabled(bounds);
		dropDown.setVisible(a == 3);
		minimum.setVisible(a != 0);
		minimumLabel.setVisible(a != 0);
		minimumLabel.setText(a == 3 ? "来源(S):" : a == 7 ? "公式(F):" : two ? "最小值(M):" : "数值(V):");
		maximum.setVisible(two);
		maximumLabel.setVisible(two);
	}

	public void actionPerformed(ActionEvent e) {
		// Changing the allow type or the operator only re-lays out the fields, and clear only
		// resets the controls. Nothing reaches the sheet until OK.
		if (e.getSource() == allow || e.getSource() == data) {
			layoutBounds();
		} else if (e.getSource() == clear) {
			allow.setSelectedIndex(0);
			data.setSelectedIndex(0);
			minimum.setText("");
			maximum.setText("");
			ignoreBlank.setSelected(true);
			dropDown.setSelected(true);
			showMessage.setSelected(true);
			title.setText("");
			message.setText("");
			showErrorAlert.setSelected(true);
			style.setSelectedIndex(0);
			alertTitle.setText("");
			alertMessage.setText("");
		} else if (e.getSource() == ok)
			apply();
	}

	private void apply() {
		int a = allow.getSelectedIndex();
		Object min = null, max = null;
		// The minimum is read for every type except 任何值, and the maximum only when it is visible.
		// A hidden maximum therefore stays null even when its field still holds text.
		try {
			if (a != 0)
				min = bound(minimum.getText(), a);
			if (maximum.isVisible())
				max = bound(maximum.getText(), a);
		} catch (IllegalArgumentException ex) {
			// Returning before close keeps the dialog open with the user's entries, so they can
			// correct the bound.
			MessageBox.show("w30008");
			return;
		}
		close();
		ValidationRule rule = new ValidationRule(sheet.getBook(), a, data.getSelectedIndex(), style.getSelectedIndex(),
				ignoreBlank.isSelected(), dropDown.isSelected(), showMessage.isSelected(), showErrorAlert.isSelected(),
				title.getText(), message.getText(), alertTitle.getText(), alertMessage.getText(), min, max);
		// Clearing needs 任何值 together with an empty input title and message. Any title or message
		// text keeps a 任何值 rule so that the input message can still be shown.
		boolean clearing = a == 0 && title.getText().length() == 0 && message.getText().length() == 0;
		Vector v = sheet.getValidationRanges() == null ? new Vector() : sheet.getValidationRanges();
		// The edit is created before any range is added or removed, so it holds the state that
		// undo returns to.
		ValidationEdit edit = new ValidationEdit(sheet, sheet.getValidationRanges(), 0);
		Vector blocks = sheet.getSelections();
		// With no selection, a one-cell block at the active cell stands in, so the loop runs at
		// least once.
		if (blocks == null || blocks.isEmpty())
			(blocks = new Vector()).add(new CellRange(row, col, row, col));
		for (int i = 0; i < blocks.size(); i++) {
			CellRange b = (CellRange) blocks.get(i);
			if (clearing) {
				ValidationRangeUtil.removeOverlaps(v, sheet, b.getStartRow(), b.getStartColumn(), b.getRowCount(),
						b.getColumnCount());
				continue;
			}
			// Bound formulas were parsed relative to the active cell, so each copy is shifted by
			// its block's distance from that cell. For example, an active cell at (5, 2) and a
			// block starting at (3, 2) give an offset of (-2, 0). Each block gets its own copy,
			// saved to the object store before it is inserted.
			ValidationRule copy = ValidationRangeUtil.offsetRule(rule, b.getStartRow() - row, b.getStartColumn() - col);
			copy.save(sheet.getObjectStore());
			ValidationRangeUtil.insertRange(v, sheet,
					new ValidationRange(b.getStartRow(), b.getStartColumn(), b.getRowCount(), b.getColumnCount(), copy));
		}
		sheet.setValidationRanges(v);
		// The command label says which of the two paths ran, clearing or setting.
		CommandRunner.record(edit, sheet.getBook(), clearing ? "清除数据有效性" : "数据有效性");
	}

	/** A bound from its text: "=" starts a formula at the active cell; numbers, dates and times must read. */
	private Object bound(String text, int a) {
		text = text.trim();
		// Formula text is parsed at the active cell. A failed parse is turned into the same
		// IllegalArgumentException as a bad constant, so apply has only one error path.
		if (text.startsWith("=")) {
			CellFormula f = FormulaParser.parseFormula(text, sheet, row, col);
			if (f == null)
				throw new IllegalArgumentException(text);
			return f;
		}
		// 自定义 accepts only a formula, and an empty bound is always refused. Apart from 序列, whose
		// text is kept as its comma list, a constant must read as a number, date or time. The text
		// itself is returned, and allows converts it again each time it checks a value.
		if (a == 7 || text.length() == 0 || a != 3 && number(text) == null)
			throw new IllegalArgumentException(text);
		return text;
	}

	/** A number, or a date (yyyy-mm-dd) or time (hh:mm[:ss]) as its serial; null when none. */
	public static Double number(Object value) {
		// Tries a plain number first, then a time if the text has a colon after its first
		// character, and otherwise a date with slashes turned into dashes. A time such as 9:30 is
		// padded to 09:30 and becomes 34200 / 86400, about 0.3958. A date becomes its epoch day
		// plus 25569. Any parse failure gives null.
		if (value instanceof Double)
			return (Double) value;
		if (value == null)
			return null;
		String s = value.toString().trim();
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
		}
		try {
			if (s.indexOf(':') > 0)
				return Double.valueOf(LocalTime.parse(s.length() < 6 ? "0" + s : s).toSecondOfDay() / 86400.0);
			return Double.valueOf(LocalDate.parse(s.replace('/', '-')).toEpochDay() + 25569);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Object value(Object bound, Sheet sheet, int r, int c) {
		return bound instanceof CellFormula ? CellFormulaService.getCellValue((CellFormula) bound, sheet, r, c) : bound;
	}

	/** The items of a list rule: its text split at commas, or the cells its formula refers to. */
	public static String[] listItems(ValidationRule rule, Sheet sheet, int r, int c) {
		ArrayList items = new ArrayList();
		// A formula source supplies the values of the cells it refers to. A text source such as
		// "A, B,C" gives A, B and C. Each item is then formatted as a cell would show it.
		if (rule.getMinimum() instanceof CellFormula)
			CellFormulaService.collectValues((CellFormula) rule.getMinimum(), sheet, r, c, items);
		else if (rule.getMinimum() != null)
			for (String s : rule.getMinimum().toString().split(","))
				items.add(s.trim());
		String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = text(items.get(i));
		return texts;
	}

	/** A value as its cell shows it. */
	private static String text(Object o) {
		return FormulaEngine.formatValue(o);
	}

	/** Whether the rule (shifted to the cell r, c) allows the value the cell holds. */
	public static boolean allows(ValidationRule rule, Object cellValue, Sheet sheet, int r, int c) {
		int a = rule.getAllow();
		// 任何值 allows everything, even before blanks are checked. For any other type, a null or
		// empty value passes only when the rule ignores blanks.
		if (a == 0)
			return true;
		if (cellValue == null || "".equals(cellValue))
			return rule.isIgnoreBlank();
		// A list matches by displayed text, so a cell value passes when its formatted form equals
		// one item exactly.
		if (a == 3) {
			for (String s : listItems(rule, sheet, r, c))
				if (s.equals(text(cellValue)))
					return true;
			return false;
		}
		// A custom rule passes only when its formula evaluates to Boolean TRUE at this cell. Any
		// other result, including a number or text, refuses the value.
		if (a == 7)
			return Boolean.TRUE.equals(value(rule.getMinimum(), sheet, r, c));
		// 文本长度 measures the formatted text, while other types convert the value with number. 整数
		// also refuses fractions, so 2.5 fails before any bound is compared.
		Double v = a == 6 ? Double.valueOf(text(cellValue).length()) : number(cellValue);
		if (v == null || a == 1 && v.doubleValue() != Math.rint(v.doubleValue()))
			return false;
		Double min = number(value(rule.getMinimum(), sheet, r, c)), max = number(value(rule.getMaximum(), sheet, r, c));
		double x = v.doubleValue();
		// Bounds are evaluated at this cell and converted with number. A missing bound always
		// refuses the value. Both between tests are inclusive: with 1 and 10, a value of 10 passes
		// 介于 and fails 未介于.
		switch (rule.getData()) {
		case 0:
			return min != null && max != null && x >= min && x <= max;
		case 1:
			return min != null && max != null && (x < min || x > max);
		case 2:
			return min != null && x == min;
		case 3:
			return min != null && x != min;
		case 4:
			return min != null && x > min;
		case 5:
			return min != null && x < min;
		case 6:
			return min != null && x >= min;
		default:
			return min != null && x <= min;
		}
	}

	/**
	 * Shows the rule's error alert for a refused value: 0 keeps the value, 1 edits it again, 2
	 * drops it. 停止 offers 重试 and 取消, 警告 是, 否 and 取消, 信息 确定 and 取消.
	 */
	public static int alert(ValidationRule rule) {
		// An empty or null message or title falls back to the default text.
		String text = rule.getAlertMessage() == null || rule.getAlertMessage().length() == 0
				? "输入值非法。\n其他用户已经限定了可以输入该单元格的数值。" : rule.getAlertMessage();
		String title = rule.getAlertTitle() == null || rule.getAlertTitle().length() == 0 ? "电子表格" : rule.getAlertTitle();
		int s = rule.getAlertStyle();
		Object[] buttons = s == 0 ? new Object[] { "重试", "取消" }
				: s == 1 ? new Object[] { "是", "否", "取消" } : new Object[] { "确定", "取消" };
		int answer = JOptionPane.showOptionDialog(MainControl.instance == null ? null : MainControl.instance.getFrame(),
				s == 1 ? text + "\n是否继续？" : text, title, JOptionPane.DEFAULT_OPTION,
				s == 0 ? JOptionPane.ERROR_MESSAGE : s == 1 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE,
				null, buttons, buttons[0]);
		// Closing the box (a negative answer) or pressing the last button, 取消, drops the value.
		// For 停止, 重试 gives 1. For the other styles the answer index is returned as is, so 是 and 确定
		// give 0 and 否 gives 1.
		if (answer < 0 || answer == buttons.length - 1)
			return 2;
		return s == 0 ? 1 : answer;
	}
}
