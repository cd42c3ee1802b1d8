/*
 * Shows the last step of the pivot wizard: where the table goes and, through 版式, which fields it
 * uses. It then builds a new PivotReport or refreshes the table the source already has.
 * actionPerformed handles three cases in order: the layout button, the back button, and anything
 * else, which is the finish path. Back reopens the step 2 dialog that matches mode, so the wizard
 * can be walked backwards. When the source already has a table, the placement controls are
 * disabled, because that table is refreshed in place rather than placed again.
 */
package emo.ss.dialog.pivot;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.util.RangeParser;

import base.app.control.SpreadsheetControl;
import base.app.data.pivot.report.PivotReport;
import base.app.data.pivot.source.PivotSource;
import base.app.list.DataList;
import base.model.sheet.PivotTable;
import base.util.AddressFormatter;
import base.util.AddressStyle;

import emo.doors.CellRange;
import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ERadioButton;
import emo.ebeans.ERange;
import emo.ebeans.ETitle;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 数据透视表向导 step 3: where the table goes (a new sheet, or a cell of this one) and its layout
 * (版式). 完成 writes the table; a table that exists already is written again in place (w11414 on
 * a protected book).
 */
public class PivotGuideThreeDialog extends EDialog implements ActionListener {
	private static int initState;
	private PivotSource source;
	private SpreadsheetControl context;
	private int mode;
	private DataList guideModel;
	private EButtonGroup place;
	private ERange cell;
	private EButton layout, backButton, finishButton;

	public PivotGuideThreeDialog(Frame frame, PivotSource source, SpreadsheetControl context, int mode, DataList guideModel) {
		super(frame, true);
		this.source = source;
		this.context = context;
		this.mode = mode;
		this.guideModel = guideModel;
		setTitle("数据透视表向导--3 步骤之 3");
		new ETitle("数据透视表显示位置:", 317).added(panel, 0, 0);
		ERadioButton[] radios = { new ERadioButton("新建工作表(P)", true, 'P'), new ERadioButton("现有工作表(E)", false, 'E') };
		radios[0].added(panel, 12, 22);
		radios[1].added(panel, 12, 44);
		place = new EButtonGroup(radios, this, null);
		// The position field starts with the address of the active cell, given as a one-cell range
		// from the same column and row twice.
		cell = new ERange(AddressFormatter.format(context.getActiveColumn(), context.getActiveRow(), context.getActiveColumn(),
				context.getActiveRow(), -1, -1, true, AddressStyle.DEFAULT), 150, false);
		cell.added(panel, 140, 44, null, 0, this);
		boolean existing = source.getPivotTable() != null;
		radios[0].setEnabled(!existing);
		radios[1].setEnabled(!existing);
		cell.setEnabled(!existing);
		layout = new EButton("版式(L)...", 'L', panel, 0, 76, 80, this);
		layout.addActionListener(this);
		cancel = new EButton("取消", panel, 81, 110, this);
		backButton = new EButton("< 上一步(B)", 'B', panel, 162, 110, 74, this);
		backButton.addActionListener(this);
		finishButton = new EButton("完成(F)", 'F', panel, 243, 110, this);
		finishButton.addActionListener(this);
		ok = finishButton;
		initState = init(initState, 317, 132);
	}

	public void actionPerformed(ActionEvent e) {
		Frame frame = context.getMainControl().getFrame();
		if (e.getSource() == layout) {
			// The layout dialog shows itself from its constructor and writes its choices straight
			// into source, so this step stays open and nothing else is needed here.
			new PivotLayoutDialog(this, source);
			return;
		}
		if (e.getSource() == backButton) {
			saveLocation();
			close();
			// In mode 1 with an existing table, the source is handed back so step 2 starts from
			// it; without one, step 2 starts fresh.
			if (mode == 1)
				(source.getPivotTable() != null ? new PivotGuideTwoRangeDialog(frame, context, source, guideModel)
						: new PivotGuideTwoRangeDialog(frame, context, guideModel)).setVisible(true);
			else if (mode == 2)
				new PivotGuideTwoOtherDialog(frame, context, guideModel).setVisible(true);
			else
				new PivotGuideTwoExternalDialog(frame, context, source.getDefinition().getExternal(), guideModel).setVisible(true);
			return;
		}
		Workbook2 book = context.getWorkbook();
		// Checked before anything is written: a protected book closes the wizard with a warning
		// and changes nothing.
		if (book.isProtected()) {
			close();
			MessageBox.warn("w11414");
			return;
		}
		PivotTable table = source.getPivotTable();
		// An existing table is not placed again; its view is refreshed and its range selected.
		if (table != null) {
			close();
			((PivotReport) table).getView().refresh(context);
			context.select(table.getRange());
			return;
		}
		CellRange anchor = null;
		// Index 1 is 现有工作表, so only then is the typed address read; otherwise anchor stays null
		// and the table goes on a new sheet.
		if (place.getSelectIndex() == 1) {
			CellRange[] r = RangeParser.parse(book, cell.getText(), 0);
			// An address that parses to no range shows an alert and puts focus back in the field,
			// and the dialog stays open for another try. Only the first parsed range becomes the
			// anchor.
			if (r.length == 0) {
				MessageBox.alert(this, "w10928");
				cell.editor.requestFocus();
				return;
			}
			anchor = r[0];
		}
		close();
		if (anchor == null)
			context.insertSheet(context.getActiveSheet());
		Sheet target = context.getActiveSheet();
		PivotReport report = new PivotReport(source, target);
		// The view is refreshed and the range selected only when createAt reports success.
		if (report.createAt(source, target, anchor)) {
			report.getView().refresh(context);
			context.select(report.getRange());
		}
	}
}
