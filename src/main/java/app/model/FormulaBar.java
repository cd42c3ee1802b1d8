package app.model;

import app.core.book.SheetEntry;
import app.core.sheet.Sheet;
import app.link.edit.select.SelectionPainter;
import app.model.sheet.Workbook2;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.refs.FormulaText;
import app.sheet.input.FormulaField;
import app.sheet.range.SheetLabelHelper;
import app.sheet.view.SheetView;

import base.util.AddressStyle;

import core.sheet.model.CellFormula;

import emo.doors.CellRange;
import emo.ebeans.UIConstants;
import emo.system.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The bar above the grid: the name box, which shows the active cell or the name of the selection
 * and goes to a typed or chosen name or address, and the field that shows and enters the active
 * cell's text.
 */
public class FormulaBar extends JPanel {
	private SheetView view;
	private JComboBox nameBox = new JComboBox();
	private FormulaField field = new FormulaField();
	private boolean refreshing;

	public FormulaBar(final SheetView view) {
		super(new BorderLayout(4, 0));
		this.view = view;
		nameBox.setEditable(true);
		nameBox.setFont(UIConstants.FONT);
		nameBox.setPreferredSize(new Dimension(120, 22));
		field.setFont(UIConstants.FONT);
		add(nameBox, BorderLayout.WEST);
		add(field);
		nameBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A listed name is gone to when chosen; a typed text that is not one, when entered.
				boolean listed = nameBox.getSelectedIndex() >= 0;
				if (!refreshing && listed == "comboBoxChanged".equals(e.getActionCommand()))
					goTo(String.valueOf(nameBox.getSelectedItem()).trim());
			}
		});
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Sheet sheet = view.getWorkbook().getActiveSheet();
				view.typeInto(sheet.getActiveRow(), sheet.getActiveColumn(), field.getText());
				view.getTable().requestFocusInWindow();
			}
		});
	}

	/** Selects what a name or an address such as Sheet2!B3:C4 refers to (w30009 when it refers to nothing). */
	private void goTo(String text) {
		Workbook2 book = view.getWorkbook();
		Sheet sheet = book.getActiveSheet();
		SheetEntry name = SheetLabelHelper.resolve(sheet, text);
		CellFormula f = FormulaParser.parseFormula(name != null ? name.getRefersTo() : text, sheet, 0, 0);
		if (f == null || f.getExpression().op != FormulaParser.REF) {
			MessageBox.show("w30009");
			refresh();
			return;
		}
		int[] v = (int[]) f.getExpression().value;
		if (v[0] != -1 && book.getSheet(v[0]) != sheet) {
			book.setActiveSheet(book.getSheetIndex(book.getSheet(v[0])));
			view.refresh();
		}
		Vector ranges = new Vector();
		ranges.add(new CellRange(v[1], v[2], v[3], v[4]));
		view.setSelectedRanges(ranges);
		view.getTable().requestFocusInWindow();
	}

	/** Shows the active cell, or the name of the selected block, and the active cell's text. */
	public void refresh() {
		refreshing = true;
		Workbook2 book = view.getWorkbook();
		Sheet sheet = book.getActiveSheet();
		nameBox.setModel(new DefaultComboBoxModel(SheetLabelHelper.collectNames(book)));
		String shown = FormulaText.columnName(sheet.getActiveColumn()) + (sheet.getActiveRow() + 1);
		Vector selection = new Vector();
		selection.add(view.getSelectedBlock());
		String reference = "=" + SelectionPainter.toFormulaText(book, sheet, selection, 0, 0, true, AddressStyle.DEFAULT);
		for (Object o : SheetLabelHelper.of(book).listNames(false))
			if (reference.equalsIgnoreCase(((SheetEntry) o).getRefersTo()))
				shown = ((SheetEntry) o).getName();
		nameBox.setSelectedItem(shown);
		if (!view.isCellEditing() && !field.isFocusOwner())
			field.setText(sheet.getCellText(sheet.getActiveRow(), sheet.getActiveColumn()));
		refreshing = false;
	}

	/** Gives the bar the keyboard, to go on with the entry there. */
	public void activate() {
		field.requestFocusInWindow();
	}

	/** Whether the entry is being made in the bar. */
	public boolean isActive() {
		return field.isFocusOwner();
	}

	public FormulaField getField() {
		return field;
	}

	public void setFormulaText(String text) {
		field.setText(text);
	}
}
