/*
 * Exercises the solver both through its dialogs and directly on the model object returned by
 * IconSetEditor.of. The first test builds a linear program in dialogs, solves it, then adds
 * integer, binary and contradictory constraints by calling parseConstraint and solve on the model.
 * The second test checks the error codes of parseConstraint, saves the model into cells, loads it
 * back, and runs the solver with and without pauses. The answer helper presses whatever button the
 * solver's prompts show.
 */
package app.solver;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.sheet.view.SheetView;

import emo.ebeans.ECheckBox;
import emo.ebeans.EComboBox;
import emo.ebeans.ERange;
import emo.ebeans.ETextField;
import emo.system.Gui;
import emo.system.MainControl;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.Test;

/** 数据 > 规划求解: constraints, a linear, integer and binary model, no solution, the model saved and loaded, pauses and a scenario. */
public class SolverTest {
	MainControl mc;
	SheetView view;
	Sheet sheet;

	/** Presses the button of this text in whichever dialog shows it. */
	void answer(String text) {
		// Polls up to 100 times at 100 ms, about ten seconds, over every showing JDialog; it
		// sleeps once more even after a match is found.
		AbstractButton b = null;
		for (int i = 0; i < 100 && b == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Gui.button((JDialog) w, text) != null)
					b = Gui.button((JDialog) w, text);
			Gui.sleep(100);
		}
		assertNotNull("no " + text, b);
		Gui.press(b);
	}

	void constraint(final String ref, final int relation, final String value, String button) {
		final ConstraintDialog d = Gui.waitFor(ConstraintDialog.class);
		Gui.run(new Runnable() {
			public void run() {
				ArrayList<ERange> f = Gui.all(d, ERange.class, new ArrayList<ERange>());
				f.get(0).setText(ref);
				Gui.find(d, EComboBox.class).setSelectedIndex(relation);
				// Relations 3 and 4 take no value, so the second range field is only filled for 0
				// to 2.
				if (relation < 3)
					f.get(1).setText(value);
			}
		});
		Gui.press(Gui.button(d, button));
	}

	double value(int r, int c) {
		// This throws if the cell is empty or holds text, so it is only used on cells with a
		// numeric value.
		return ((Number) sheet.getCellValue(r, c)).doubleValue();
	}

	@Test
	public void solveLinearIntegerBinaryAndNone() {
		mc = Gui.start();
		view = mc.getActiveView();
		sheet = view.getWorkbook().getActiveSheet();
		Gui.type(view, 0, 0, "0");
		Gui.type(view, 0, 1, "0");
		// C1 = 3*A1 + 2*B1 is the target and D1 = A1 + B1 is bounded below. With A1 <= 2.5 and
		// both cells >= 0, the results are those of maximizing C1: A1 = 2.5, then B1 = 4.5 - 2.5 =
		// 2, giving 11.5.
		Gui.type(view, 0, 2, "=3*A1+2*B1");
		Gui.type(view, 0, 3, "=A1+B1");
		Gui.command(mc, "规划求解...");
		final RuleEditor w = Gui.waitFor(RuleEditor.class);
		Gui.run(new Runnable() {
			public void run() {
				ArrayList<ERange> f = Gui.all(w, ERange.class, new ArrayList<ERange>());
				f.get(0).setText("$C$1");
				f.get(1).setText("$A$1:$B$1");
			}
		});
		Gui.press(Gui.button(w, "添加(A)"));
		constraint("$D$1", 0, "4.5", "添加(A)");
		constraint("$A$1", 0, "2.5", "添加(A)");
		constraint("$A$1:$B$1", 2, "0", "确定");
		Gui.waitFor(RuleEditor.class);
		Gui.press(Gui.button(w, "选项(O)..."));
		final ModelOptionsDialog o = Gui.waitFor(ModelOptionsDialog.class);
		Gui.run(new Runnable() {
			public void run() {
				Gui.find(o, ECheckBox.class).setSelected(true);
			}
		});
		Gui.press(Gui.button(o, "确定"));
		Gui.waitFor(RuleEditor.class);
		Gui.press(Gui.button(w, "求解(S)"));
		answer("是");
		assertEquals(2.5, value(0, 0), 1e-6);
		assertEquals(2, value(0, 1), 1e-6);
		// Integer cells: branch and bound.
		IconSetEditor model = IconSetEditor.of(sheet);
		// A return of 0 means the constraint parsed; a clone of currentConstraint is what goes
		// into the list.
		assertEquals(0, model.parseConstraint("$A$1:$B$1", 3, ""));
		model.constraintList.add(model.currentConstraint.clone());
		solve(model, "是");
		// Requiring whole numbers turns A1 <= 2.5 into A1 = 2, and B1 stays 2 since 2 + 2 = 4 <=
		// 4.5.
		assertEquals(2, value(0, 0), 1e-6);
		assertEquals(2, value(0, 1), 1e-6);
		// B1 binary.
		assertEquals(0, model.parseConstraint("$B$1", 4, ""));
		model.constraintList.add(model.currentConstraint.clone());
		solve(model, "是");
		assertEquals(1, value(0, 1), 1e-6);
		// No solution: A1 >= 5 with A1 <= 2.5; the cells keep their values.
		assertEquals(0, model.parseConstraint("$A$1", 2, "5"));
		model.constraintList.add(model.currentConstraint.clone());
		// A1 >= 5 contradicts A1 <= 2.5, so the prompt offers only 确定 and B1 keeps its value of 1.
		solve(model, "确定");
		assertEquals(1, value(0, 1), 1e-6);
	}

	void solve(final IconSetEditor model, String answer) {
		// Queued with Gui.later so that this thread stays free to find and press the button of the
		// prompt the run shows.
		Gui.later(new Runnable() {
			public void run() {
				model.solve(mc.getFrame());
			}
		});
		answer(answer);
		Gui.sleep(300);
	}

	@Test
	public void constraintCodesModelPausesAndScenario() {
		mc = Gui.start();
		view = mc.getActiveView();
		sheet = view.getWorkbook().getActiveSheet();
		Gui.type(view, 0, 0, "1");
		// B1 = 10 - (A1 - 3)^2 peaks at 10 when A1 = 3, the value the last run must reach.
		Gui.type(view, 0, 1, "=10-(A1-3)*(A1-3)");
		final IconSetEditor model = IconSetEditor.of(sheet);
		model.target = "$B$1";
		model.variables = "$A$1";
		// Error codes by cause: 10 for a reference that does not parse, 11 for a missing value, 12
		// for a bad value, 13 for a cell on another sheet, 14 for relation 3 on a cell outside the
		// variables.
		assertEquals(10, model.parseConstraint("nothing", 0, "1"));
		assertEquals(11, model.parseConstraint("$A$1", 0, ""));
		assertEquals(12, model.parseConstraint("$A$1", 0, "1+"));
		assertEquals(13, model.parseConstraint("工作表2!$A$1", 0, "1"));
		assertEquals(14, model.parseConstraint("$C$1", 3, ""));
		assertEquals(0, model.parseConstraint("$A$1", 0, "=B1"));
		model.constraintList.add(model.currentConstraint.clone());
		assertEquals("$A$1 <= =B1", model.describe((Constraint) model.constraintList.get(0)));

		// Saved into F1 and down, then loaded over a reset model.
		assertTrue(model.applyModelRange(true, "$F$1"));
		model.saveModel();
		assertEquals("=MAX($B$1)", sheet.getCellText(0, 5));
		assertEquals("=$A$1<=B1", sheet.getCellText(2, 5));
		model.reset();
		assertTrue(model.applyModelRange(false, "$F$1:$F$2"));
		// Loading from F1:F2 gives 23 and from G1:G4 gives 24; only F1:F4 returns 0 and brings
		// back the target and the one constraint.
		assertEquals(23, model.loadModel());
		assertTrue(model.applyModelRange(false, "$G$1:$G$4"));
		assertEquals(24, model.loadModel());
		assertTrue(model.applyModelRange(false, "$F$1:$F$4"));
		assertEquals(0, model.loadModel());
		assertEquals("$B$1", model.target);
		assertEquals(1, model.constraintList.size());

		// Every iteration shown: go on once, keep a scenario, then stop and keep the point.
		model.showIterations = true;
		Gui.later(new Runnable() {
			public void run() {
				model.solve(mc.getFrame());
			}
		});
		answer("继续执行");
		answer("保存方案(S)...");
		final SaveScenarioDialog s = Gui.waitFor(SaveScenarioDialog.class);
		Gui.run(new Runnable() {
			public void run() {
				Gui.find(s, ETextField.class).setText("方案1");
			}
		});
		Gui.press(Gui.button(s, "确定"));
		answer("停止(T)");
		answer("是");
		// The saved scenario is read from cell (1, 1) of that workbook table as its name followed
		// by its changing cells.
		Object[] scenario = (Object[]) view.getWorkbook().getTable(600020).get(1, 1);
		assertEquals("方案1", scenario[0]);
		assertEquals("$A$1", scenario[1]);
		// Without pauses the run ends at the best point: A1 = 3.
		model.showIterations = false;
		Gui.later(new Runnable() {
			public void run() {
				model.solve(mc.getFrame());
			}
		});
		answer("是");
		Gui.sleep(300);
		// The tolerance of 1e-3 accepts a numeric stop close to 3.
		assertEquals(3, value(0, 0), 1e-3);
	}
}
