/*
 * Shows step 1 of a three-step pivot table wizard, a choice among three data sources, and on 下一步
 * opens the step 2 dialog for that choice, passing on the same context and guide model. The
 * selected index plus one is the source mode (1 sheet block, 2 other pivot table, 3 external), and
 * the constructor's mode argument maps back to index mode - 1. initState is static, so every
 * instance hands it to init and keeps what init returns.
 */
package emo.ss.dialog.pivot;

import base.app.control.SpreadsheetControl;
import base.app.list.DataList;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETitle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 数据透视表向导 step 1: where the data comes from, a block of a sheet (mode 1), another pivot table
 * of the book (2, offered only when one exists) or external data (3). 下一步 opens that step 2.
 */
public class PivotGuideOneDialog extends EDialog implements ActionListener {
	private static int initState;
	private SpreadsheetControl context;
	private DataList guideModel;
	private EButtonGroup kind;

	public PivotGuideOneDialog(Frame frame, SpreadsheetControl context, int mode, DataList guideModel) {
		super(frame, true);
		this.context = context;
		this.guideModel = guideModel;
		setTitle("数据透视表向导--3 步骤之 1");
		new ETitle("请指定待分析数据的数据源类型:", 317).added(panel, 0, 0);
		ERadioButton[] radios = { new ERadioButton("工作表数据列表或数据库(M)", false, 'M'),
				new ERadioButton("另一个数据透视表(A)", false, 'A'), new ERadioButton("外部数据源(E)", false, 'E') };
		for (int i = 0; i < radios.length; i++)
			radios[i].added(panel, 12, 22 + i * 22);
		// The pivot table choice is enabled only when some sheet of the book has pivot tables.
		radios[1].setEnabled(hasPivotTable());
		kind = new EButtonGroup(radios, this, null);
		// Asking for mode 2 when no pivot table exists would select a disabled choice, so it falls
		// back to index 0; mode 3 selects index 2.
		kind.setSelectIndex(mode == 2 && !hasPivotTable() ? 0 : mode - 1);
		cancel = new EButton("取消", panel, 162, 96, this);
		ok = new EButton("下一步(N) >", 'N', panel, 243, 96, this);
		ok.addActionListener(this);
		initState = init(initState, 317, 118);
	}

	/**
	 * Scans the sheets in order and returns true at the first one whose getPivotTables is not
	 * null.
	 */
	private boolean hasPivotTable() {
		for (int i = 0; i < context.getWorkbook().getSheetCount(); i++)
			if (context.getWorkbook().getSheetAt(i).getPivotTables() != null)
				return true;
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		// Turns the 0-based selection back into the 1-based mode, so index 2 gives mode 3, the
		// external data step.
		int mode = kind.getSelectIndex() + 1;
		Frame frame = context.getMainControl().getFrame();
		// This step is closed before the next one is shown.
		saveLocation();
		close();
		if (mode == 1)
			new PivotGuideTwoRangeDialog(frame, context, guideModel).setVisible(true);
		else if (mode == 2)
			new PivotGuideTwoOtherDialog(frame, context, guideModel).setVisible(true);
		else
			new PivotGuideTwoExternalDialog(frame, context, null, guideModel).setVisible(true);
	}
}
