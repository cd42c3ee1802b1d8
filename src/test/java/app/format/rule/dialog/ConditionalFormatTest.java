package app.format.rule.dialog;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.sheet.view.SheetView;

import emo.ebeans.EComboBox;
import emo.ebeans.EList;
import emo.ebeans.ETextField;
import emo.system.Gui;
import emo.system.MainControl;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/** Conditional formatting through 开始 > 条件格式: every style drawn, rules moved by an insert, the manager, undo. */
public class ConditionalFormatTest {
	/**
	 * Expected fill for the styles from 4 up, which highlight the cells that match.
	 */
	static final Color FILL = new Color(255, 199, 206);
	MainControl mc;
	SheetView view;
	Sheet sheet;

	void select(int r1, int c1, int r2, int c2) {
		Gui.select(view, r1, c1, r2, c2);
	}

	/** The grid's drawing of a cell. */
	JLabel drawn(final int r, final int c) {
		return Gui.onEdt(new Gui.Call<JLabel>() {
			public JLabel call() {
				JTable t = view.getTable();
				return (JLabel) t.prepareRenderer(t.getCellRenderer(r, c), r, c);
			}
		});
	}

	/** Fills the open rule dialog for a style: choices of its combo boxes and texts of its fields, then OK. */
	void fill(final ConditionalFormatDialog d, final int style, final int[] choices, final String[] texts) {
		Gui.run(new Runnable() {
			public void run() {
				if (style <= 3)
					Gui.all(d, EComboBox.class, new ArrayList<EComboBox>()).get(0).setSelectedIndex(style);
				else
					Gui.all(d, EList.class, new ArrayList<EList>()).get(0).setSelectedIndex(style - 3);
				ArrayList<EComboBox> boxes = Gui.all(d, EComboBox.class, new ArrayList<EComboBox>());
				ArrayList<ETextField> fields = Gui.all(d, ETextField.class, new ArrayList<ETextField>());
				for (int i = 0; i < choices.length; i++)
					boxes.get(i).setSelectedIndex(choices[i]);
				for (int i = 0; i < texts.length; i++)
					fields.get(i).setText(texts[i]);
			}
		});
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
	}

	/**
	 * Applies the rule to rows 1 to 10 of column col, then selects AE31 so that the cells checked
	 * next are outside the selection.
	 */
	void newRule(int col, int style, int[] choices, String[] texts) {
		select(0, col, 9, col);
		Gui.command(mc, "条件格式/新建规则...");
		fill(Gui.waitFor(ConditionalFormatDialog.class), style, choices, texts);
		select(30, 30, 30, 30);
	}

	@Test
	public void everyStyleIsDrawnMovesWithInsertedRowsAndIsManaged() {
		mc = Gui.start();
		view = mc.getWindowManager().getActiveWindow().getView();
		sheet = view.getWorkbook().getActiveSheet();
		// Row index r holds r + 1, so each column runs from 1 to 10.
		for (int c = 0; c < 9; c++)
			for (int r = 0; r < 10; r++)
				sheet.setCellText(r, c, String.valueOf(r + 1), 0);
		sheet.setCellText(0, 10, "7", 0);
		Color plain = drawn(0, 0).getBackground();

		// Style 0 draws the column minimum (1 in A1) red and the maximum (10 in A10) green; style
		// 1 shares the green end but gives the middle row a different colour from column A.
		newRule(0, 0, new int[0], new String[0]);
		assertEquals(new Color(248, 105, 107), drawn(0, 0).getBackground());
		assertEquals(new Color(99, 190, 123), drawn(9, 0).getBackground());
		newRule(1, 1, new int[0], new String[0]);
		assertEquals(new Color(99, 190, 123), drawn(9, 1).getBackground());
		assertFalse(drawn(4, 1).getBackground().equals(drawn(4, 0).getBackground()));
		newRule(2, 2, new int[0], new String[0]);
		// The data-bar rule gives the column's largest value, 10 in C10, the full length 1.0.
		assertEquals(1.0, ((app.sheet.cells.rule.RuleData) sheet.getRule(3)).barLength(9, 2), 1e-9);
		newRule(3, 3, new int[0], new String[0]);
		assertNotNull(drawn(9, 3).getIcon());
		assertNull(drawn(9, 2).getIcon());
		// 单元格值 大于 5; 前 3; 高于平均值; 唯一; a formula against K1.
		newRule(4, 4, new int[] { 0, 4 }, new String[] { "5" });
		assertEquals(FILL, drawn(5, 4).getBackground());
		assertEquals(plain, drawn(4, 4).getBackground());
		// The top three of 1..10 are 8, 9 and 10, so F8 (8) is filled and F7 (7) is not.
		newRule(5, 5, new int[0], new String[] { "3" });
		assertEquals(FILL, drawn(7, 5).getBackground());
		assertEquals(plain, drawn(6, 5).getBackground());
		// The average of 1..10 is 5.5, so G6 (6) is above it and G5 (5) is not.
		newRule(6, 6, new int[0], new String[0]);
		assertEquals(FILL, drawn(5, 6).getBackground());
		assertEquals(plain, drawn(4, 6).getBackground());
		// Every value in column H is unique, so even its first cell is filled.
		newRule(7, 7, new int[] { 1 }, new String[0]);
		assertEquals(FILL, drawn(0, 7).getBackground());
		// The formula is written for I1 and applied relative to each row against the fixed K1 = 7:
		// I8 holds 8 and is filled, I7 holds 7 and stays plain.
		newRule(8, 8, new int[0], new String[] { "=I1>$K$1" });
		assertEquals(FILL, drawn(7, 8).getBackground());
		assertEquals(plain, drawn(6, 8).getBackground());

		// A row inserted above: the rule and the cell it compares with move down.
		select(0, 0, 0, 0);
		Gui.command(mc, "插入/插入工作表行");
		select(30, 30, 30, 30);
		// After the insert K1 is K2 and the rule covers I2:I11, so the 8 now in I9 is filled and
		// the 7 in I8 is not.
		assertEquals(FILL, drawn(8, 8).getBackground());
		assertEquals(plain, drawn(7, 8).getBackground());
		assertEquals(new Color(248, 105, 107), drawn(1, 0).getBackground());
		Gui.ribbon(mc, "撤销");
		assertEquals(FILL, drawn(7, 8).getBackground());

		// The manager: delete the first rule, edit the formula rule; undo gives both back.
		select(0, 8, 9, 8);
		Gui.command(mc, "条件格式/管理规则...");
		final RulesManagerDialog m = Gui.waitFor(RulesManagerDialog.class);
		final EList list = Gui.all(m, EList.class, new ArrayList<EList>()).get(0);
		// The manager lists all nine rules, not only the rule on the selected column I.
		assertEquals(9, list.getModel().getSize());
		// No entry is picked before the delete; A1 coming back plain later shows that column A's
		// rule was the one removed, which leaves the formula rule at index 7 of the eight that
		// remain.
		Gui.press(Gui.button(m, "删除规则(D)"));
		Gui.run(new Runnable() {
			public void run() {
				list.setSelectedIndex(7);
			}
		});
		Gui.press(Gui.button(m, "编辑规则(E)..."));
		// The edited formula compares each cell with 7 - 2 = 5, so I6 (6) becomes filled.
		fill(Gui.waitFor(ConditionalFormatDialog.class), 8, new int[0], new String[] { "=I1>$K$1-2" });
		assertEquals(8, list.getModel().getSize());
		Gui.press(Gui.button(m, "确定"));
		Gui.waitClosed(m);
		select(30, 30, 30, 30);
		assertEquals(plain, drawn(0, 0).getBackground());
		assertEquals(FILL, drawn(5, 8).getBackground());
		// One undo reverts both the delete and the edit.
		Gui.ribbon(mc, "撤销");
		assertEquals(new Color(248, 105, 107), drawn(0, 0).getBackground());
		assertEquals(plain, drawn(5, 8).getBackground());
	}
}
