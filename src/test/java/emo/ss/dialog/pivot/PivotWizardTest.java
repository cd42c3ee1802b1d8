/*
 * Drives the pivot table wizard end to end. step1 opens it and picks a source kind by the position
 * of its radio button, and a step-two dialog for that kind follows. step3 sets the row, column and
 * data fields by combo index in the layout dialog before finishing. mc and view are shared by the
 * helpers and the test. text reads the active sheet, which after a wizard run is the sheet holding
 * the pivot table.
 */
package emo.ss.dialog.pivot;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.sheet.view.SheetView;

import base.app.view.query.ExternalDataWizard;

import emo.ebeans.EComboBox;
import emo.ebeans.ERadioButton;
import emo.ebeans.ERange;
import emo.system.Gui;
import emo.system.MainControl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/** 数据 > 数据透视表: from a block (a cell grows to it), from another table at the cursor, refreshed, and from a CSV file. */
public class PivotWizardTest {
	MainControl mc;
	SheetView view;

	String text(int r, int c) {
		return view.getWorkbook().getActiveSheet().getCellText(r, c);
	}

	void step1(int radio) {
		Gui.command(mc, "数据透视表...");
		PivotGuideOneDialog d = Gui.waitFor(PivotGuideOneDialog.class);
		// Radio buttons are taken in component order; in this test 0 leads to the range step, 1 to
		// another table and 2 to external data.
		Gui.press(Gui.all(d, ERadioButton.class, new ArrayList<ERadioButton>()).get(radio));
		Gui.press(Gui.button(d, "下一步(N) >"));
		Gui.waitClosed(d);
	}

	/** Step 3: the layout (row, column, data field: 0 for none), then 完成. */
	void step3(int row, int column, int data) {
		final PivotGuideThreeDialog d = Gui.waitFor(PivotGuideThreeDialog.class);
		Gui.press(Gui.button(d, "版式(L)..."));
		final PivotLayoutDialog layout = Gui.waitFor(PivotLayoutDialog.class);
		final int[] fields = { row, column, data };
		Gui.run(new Runnable() {
			public void run() {
				ArrayList<EComboBox> boxes = Gui.all(layout, EComboBox.class, new ArrayList<EComboBox>());
				// Index 0 is none, so fields count from 1; with the header 地区, 产品, 销售额, step3(1,
				// 2, 3) puts region in rows, product in columns and sales as data.
				for (int i = 0; i < 3; i++)
					boxes.get(i).setSelectedIndex(fields[i]);
			}
		});
		Gui.press(Gui.button(layout, "确定"));
		Gui.waitClosed(layout);
		Gui.press(Gui.button(d, "完成(F)"));
		Gui.waitClosed(d);
	}

	@Test
	public void rangeOtherTableRefreshAndExternal() throws Exception {
		mc = Gui.start();
		view = mc.getActiveView();
		String[][] data = { { "地区", "产品", "销售额" }, { "东", "甲", "10" }, { "西", "甲", "20" }, { "东", "乙", "30" },
				{ "西", "乙", "40" }, { "东", "甲", "5" }, { "北", "乙", "1" } };
		for (int r = 0; r < data.length; r++)
			for (int c = 0; c < 3; c++)
				Gui.type(view, r, c, data[r][c]);
		final Sheet source = view.getWorkbook().getActiveSheet();
		// A single cell inside the data; step two shows it grown to the whole block $A$1:$C$7.
		Gui.select(view, 0, 0, 0, 0);
		step1(0);
		PivotGuideTwoRangeDialog two = Gui.waitFor(PivotGuideTwoRangeDialog.class);
		assertEquals("$A$1:$C$7", Gui.find(two, ERange.class).getText());
		Gui.press(Gui.button(two, "下一步(N) >"));
		Gui.waitClosed(two);
		step3(1, 2, 3);
		assertNotSame(source, view.getWorkbook().getActiveSheet());
		assertEquals("求和项:销售额", text(0, 0));
		assertEquals("乙", text(1, 2));
		assertEquals("东", text(2, 0));
		// East under 甲 is 10 + 5 = 15, east's row total is 10 + 30 + 5 = 45, and the grand total
		// is 10 + 20 + 30 + 40 + 5 + 1 = 106; 北 sold no 甲, hence the empty cell.
		assertEquals("15", text(2, 1));
		assertEquals("45", text(2, 3));
		assertEquals("", text(4, 1));
		assertEquals("总计", text(5, 0));
		assertEquals("106", text(5, 3));

		// The source changes; inside the table, step 3 opens: back to step 2 and 完成 reads it again.
		Gui.run(new Runnable() {
			public void run() {
				source.setCellText(6, 2, "100", 0);
			}
		});
		Gui.select(view, 2, 1, 2, 1);
		Gui.command(mc, "数据透视表...");
		PivotGuideThreeDialog three = Gui.waitFor(PivotGuideThreeDialog.class);
		Gui.press(Gui.button(three, "< 上一步(B)"));
		Gui.waitClosed(three);
		two = Gui.waitFor(PivotGuideTwoRangeDialog.class);
		Gui.press(Gui.button(two, "完成(F)"));
		Gui.waitClosed(two);
		// The 北 sale of 1 became 100, so the grand total rises by 99 to 205.
		assertEquals("205", text(5, 3));

		// Another table's data, at an empty cell of the first sheet: the field names there.
		Gui.run(new Runnable() {
			public void run() {
				view.getWorkbook().setActiveSheet(view.getWorkbook().getSheetIndex(source));
				view.refresh();
			}
		});
		// F1 is empty, so the other table's field names are placed from there, 地区 in F1 through
		// 销售额 in H1.
		Gui.select(view, 0, 5, 0, 5);
		step1(1);
		PivotGuideTwoOtherDialog other = Gui.waitFor(PivotGuideTwoOtherDialog.class);
		Gui.press(Gui.button(other, "完成(F)"));
		Gui.waitClosed(other);
		assertEquals("地区", text(0, 5));
		assertEquals("销售额", text(0, 7));

		// External data from a CSV file (浏览): its amounts come as text.
		File csv = File.createTempFile("sales", ".csv");
		Files.write(csv.toPath(), "REGION,PRODUCT,AMOUNT\n东,甲,3\n西,甲,4\n东,乙,5\n北,乙,6\n".getBytes("UTF-8"));
		Gui.select(view, 20, 0, 20, 0);
		step1(2);
		PivotGuideTwoExternalDialog ext = Gui.waitFor(PivotGuideTwoExternalDialog.class);
		Gui.press(Gui.button(ext, "获取数据(G)..."));
		final ExternalDataWizard w = Gui.waitFor(ExternalDataWizard.class);
		Gui.press(Gui.button(w, "浏览(W)..."));
		Gui.chooseFile(csv);
		Gui.press(Gui.button(w, "获取数据(G)"));
		Gui.waitClosed(w);
		Gui.press(Gui.button(ext, "下一步(N) >"));
		Gui.waitClosed(ext);
		step3(1, 0, 3);
		assertEquals("REGION", text(0, 0));
		// With no column field, each region gets one sum of AMOUNT: 东 3 + 5 = 8, 西 4, 北 6, and the
		// total 18.
		assertEquals("8", text(1, 1));
		assertEquals("4", text(2, 1));
		assertEquals("6", text(3, 1));
		assertEquals("18", text(4, 1));
	}
}
