/*
 * Checks the formula engine by typing into the grid and reading back either the table's displayed
 * value or the text the sheet stores. All tests share one program and its first sheet, started
 * once before the class. shown writes into column J of a given row, so each check has its own row,
 * and a later row can refer to an earlier result. Some checks call FormulaParser and
 * CellFormulaService directly. The last check enters an array formula through the table's "array"
 * action.
 */
package app.formula.eval;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.refs.RangeRef;
import app.sheet.formula.core.FormulaParser;
import app.sheet.view.SheetView;

import core.sheet.model.CellFormula;

import emo.doors.Document;
import emo.system.Gui;
import emo.system.MainControl;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Formulas typed into the grid, parsed and computed by the program's own engine. */
public class FormulaTest {
	static MainControl mc;
	static SheetView view;
	static Sheet sheet;

	/**
	 * One program for the whole class, so A1, sheet names and the filled rows carry over from one
	 * test to the next.
	 */
	@BeforeClass
	public static void start() {
		mc = Gui.start();
		view = mc.getWindowManager().getActiveWindow().getView();
		sheet = view.getWorkbook().getSheetAt(0);
	}

	/** Types text into a free cell of row r and returns what the cell shows. */
	static String shown(int r, String text) {
		Gui.type(view, r, 9, text);
		return view.getTable().getValueAt(r, 9).toString();
	}

	@Test
	public void referencesRecalculateAndTheTextComesBack() {
		Gui.type(view, 0, 0, "4");
		Gui.type(view, 0, 1, "=A1*2+B2");
		Gui.type(view, 1, 1, "=A1+1");
		// A1 = 4 and B2 = A1 + 1 = 5, so B1 = 4*2 + 5 = 13; with A1 = 10, B2 is 11 and B1 is 31.
		assertEquals("13", view.getTable().getValueAt(0, 1).toString());
		Gui.type(view, 0, 0, "10");
		assertEquals("31", view.getTable().getValueAt(0, 1).toString());
		assertEquals("=A1*2+B2", sheet.getCellText(0, 1));
		// Undo restores A1 to 4, and B1 recomputes to 13.
		Gui.ribbon(mc, "撤销");
		assertEquals("13", view.getTable().getValueAt(0, 1).toString());

		view.getWorkbook().getSheetAt(1).setCellText(2, 0, "5", 0);
		// A3 on the second sheet holds 5; after the sheet is renamed, the stored formula is
		// rewritten with the new name, quoted because it contains a space.
		assertEquals("6", shown(2, "=工作表2!A3+1"));
		view.getWorkbook().getSheetAt(1).setName("二 月");
		assertEquals("='二 月'!A3+1", sheet.getCellText(2, 9));
	}

	@Test
	public void operatorsAndErrors() {
		assertEquals("27", shown(10, "=(1+2)*3^2"));
		// Negation binds tighter than ^ here: (-2)^2 = 4.
		assertEquals("4", shown(11, "=-2^2"));
		// The display is 0.3, without the binary floating-point tail of 0.1 + 0.2.
		assertEquals("0.3", shown(12, "=0.1+0.2"));
		assertEquals("0.05", shown(13, "=5%"));
		assertEquals("ab1", shown(14, "=\"a\"&\"b\"&1"));
		// The text comparison ignores case, so "B" follows "a".
		assertEquals("TRUE", shown(15, "=\"B\">\"a\""));
		assertEquals("FALSE", shown(16, "=2<>2"));
		assertEquals("#DIV/0!", shown(17, "=1/0"));
		assertEquals("#VALUE!", shown(18, "=\"x\"+1"));
		// J18 holds #DIV/0!, and the error passes through the multiplication.
		assertEquals("#DIV/0!", shown(19, "=J18*2"));
		assertEquals("#NAME?", shown(20, "=SUMX(1)"));
		// An incomplete formula is kept as plain text: the cell shows what was typed and holds no
		// CellFormula.
		assertEquals("=1+", shown(21, "=1+"));
		assertFalse(sheet.getCell(21, 9) instanceof CellFormula);
	}

	@Test
	public void incomeTaxAndBirthDate() {
		assertEquals("345", shown(30, "=TAX(8000)"));
		assertEquals("0", shown(31, "=tax(3000)"));
		// Taxable 7000 - 1000 = 6000: 1000*0.1 + 4000*0.2 + 1000*0.3 = 100 + 800 + 300 = 1200.
		assertEquals("1200", shown(32, "=TAX(7000,1000,{0,1000,5000},{0.1,0.2,0.3})"));
		Gui.type(view, 33, 0, "0");
		Gui.type(view, 33, 1, "1000");
		Gui.type(view, 34, 0, "0.1");
		Gui.type(view, 34, 1, "0.2");
		// Same brackets read from cells: 4000 - 1000 = 3000, giving 1000*0.1 + 2000*0.2 = 500.
		assertEquals("500", shown(33, "=TAX(4000,1000,A34:B34,A35:B35)"));
		// Three arguments fit neither the one-argument form nor the four-argument form.
		assertEquals("#N/A", shown(34, "=TAX(1,2,3)"));
		assertEquals("#VALUE!", shown(35, "=TAX(\"x\")"));
		assertEquals("#NUM!", shown(36, "=TAX(9000,-1,{0},{0.1})"));
		assertEquals("#NUM!", shown(37, "=TAX(9000,0,{0,100},{0.3,0.2})"));
		// 500 lies below the first threshold of 1000, so no tax is due.
		assertEquals("0", shown(38, "=TAX(500,0,{1000,5000},{0.1,0.2})"));

		// The 18-digit and 15-digit forms of the same ID give the same birthday, and the key is
		// matched regardless of case.
		assertEquals("31121", shown(40, "=IDINFO(\"110105198503150012\",\"birthday\")"));
		assertEquals("31121", shown(41, "=IDINFO(\"110105850315001\",\"BIRTHDAY\")"));
		// 29 February 2000 is a valid date, but 1900 was no leap year, so the same day in 1900
		// gives #NUM!.
		assertEquals("36585", shown(42, "=IDINFO(\"110105200002290012\",\"birthday\")"));
		assertEquals("#NUM!", shown(43, "=IDINFO(\"110105190002290012\",\"birthday\")"));
		assertEquals("#NUM!", shown(44, "=IDINFO(\"1101051985\",\"birthday\")"));
		assertEquals("#NUM!", shown(45, "=IDINFO(\"110105198503150012\",\"sex\")"));
		assertEquals("#N/A", shown(46, "=IDINFO(\"110105198503150012\")"));
	}

	@Test
	public void arraysAndReferenceFormulas() {
		// The cell shows the first element of the array; the stored text keeps the whole constant.
		assertEquals("1", shown(50, "={1,2;3,4}"));
		assertEquals("={1,2;3,4}", sheet.getCellText(50, 9));
		// Rows are separated by ';' and columns by ','; a one-element array shows just that
		// element, quoted when it is text.
		assertEquals("{1,2;3,4}", CellFormulaService.getRefDisplayText("={1,2;3,4}", sheet, 0, 0, null, 0));
		// i / 2 picks the row and i % 2 the column, so A61:B62 receive 1, 2 / 3, 4.
		for (int i = 0; i < 4; i++)
			sheet.setCellText(60 + i / 2, i % 2, String.valueOf(i + 1), 0);
		assertEquals("{1,2;3,4}", CellFormulaService.getRefDisplayText("=A61:B62", sheet, 0, 0, null, 0));
		// The one-element array {2} scales every cell of A61:B62.
		assertEquals("{2,4;6,8}", CellFormulaService.getRefDisplayText("=A61:B62*{2}", sheet, 0, 0, null, 0));
		assertEquals("\"x\"", CellFormulaService.getRefDisplayText("={\"x\"}", sheet, 0, 0, null, 0));

		// A reference to a sheet that does not exist parses to null.
		assertNull(FormulaParser.parseFormula("=Sheet9!A1", sheet, 0, 0));
		// A1:C9 comes back as one range with zero-based bounds: rows 0 to 8, last column 2.
		RangeRef[] refs = CellFormulaService.getRangeValues(
				FormulaParser.parseFormula("=A1:C9", sheet, 4, 4), sheet, 4, 4);
		assertEquals(1, refs.length);
		assertEquals(0, refs[0].firstRow);
		assertEquals(8, refs[0].lastRow);
		assertEquals(2, refs[0].lastColumn);

		// Ctrl+Shift+Enter over two rows and two columns: each cell shows its element.
		Gui.run(new Runnable() {
			public void run() {
				// Anchors at D71 and extends to E72, edits the anchor cell, then fires the table's
				// "array" action in place of the key press.
				JTable t = view.getTable();
				t.changeSelection(70, 3, false, false);
				t.changeSelection(71, 4, false, true);
				t.editCellAt(70, 3);
				((JTextField) t.getEditorComponent()).setText("={10,20;30,40}*A1");
				t.getActionMap().get("array").actionPerformed(new ActionEvent(t, 0, "array"));
			}
		});
		// Each cell gets its element times A1, which holds whatever earlier tests left there: D71
		// is 10*A1 and E72 is 40*A1.
		double a1 = ((Double) sheet.getCellValue(0, 0)).doubleValue();
		assertEquals(Double.valueOf(10 * a1), sheet.getCellValue(70, 3));
		assertEquals(Double.valueOf(40 * a1), sheet.getCellValue(71, 4));
		assertEquals("={10,20;30,40}*A1", sheet.getCellText(71, 4));
		Document doc = view.getWorkbook().getDocument();
		// The whole array entry is a single undo step with its own label.
		assertEquals("数组公式", doc.getUndoLabel());
	}
}
