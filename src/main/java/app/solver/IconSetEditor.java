package app.solver;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.formula.eval.CellFormulaService;
import app.formula.eval.FormulaEngine;
import app.model.CellValue;
import app.sheet.formula.core.FormulaParser;

import base.util.AddressFormatter;
import base.util.AddressStyle;

import core.sheet.model.CellFormula;

import emo.doors.CellRange;
import emo.ss1.edit.SheetRangeEdit;
import emo.system.MessageBox;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Vector;
import java.util.WeakHashMap;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.optim.ConvergenceChecker;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

/**
 * The solver model of a sheet: the target cell and its goal (maximum, minimum or a value), the
 * variable cells, the constraints and the options; it is saved into and loaded from a column of
 * cells, and solved: a linear model by the simplex method (with branch and bound for integer and
 * binary cells), any other by Nelder-Mead with a penalty for broken constraints.
 */
public class IconSetEditor {
	public static final int MAX = 0, MIN = 1, VALUE = 2;
	/** The relations of a constraint: <=, =, >=, an integer, a binary (0 or 1). */
	public static final String[] RELATIONS = { "<=", "=", ">=", "int", "bin" };
	private static WeakHashMap models = new WeakHashMap();

	final Sheet sheet;
	public String target = "", variables = "";
	public int goal = MAX;
	public double goalValue;
	public Vector constraintList = new Vector();
	public Constraint currentConstraint;
	/** Changed since it was loaded or made. */
	public boolean modified;
	public int maxTime = 100, maxIterations = 100;
	public double precision = 0.000001;
	public boolean linear, showIterations;
	private String saveRange = "", loadRange = "";

	private IconSetEditor(Sheet sheet) {
		this.sheet = sheet;
	}

	/** The model of the sheet (each sheet has one). */
	public static IconSetEditor of(Sheet sheet) {
		IconSetEditor m = (IconSetEditor) models.get(sheet);
		if (m == null)
			models.put(sheet, m = new IconSetEditor(sheet));
		return m;
	}

	/** Forgets everything: no target, cells or constraints, the usual options. */
	public void reset() {
		target = variables = "";
		goal = MAX;
		goalValue = 0;
		constraintList.clear();
		maxTime = maxIterations = 100;
		precision = 0.000001;
		linear = showIterations = false;
		modified = false;
	}

	/** The block a reference names on this sheet; null when it names none, another sheet gives its block negated. */
	CellRange block(String text) {
		text = text == null ? "" : text.trim();
		CellFormula f = text.length() == 0 ? null : FormulaParser.parseFormula(text.startsWith("=") ? text : "=" + text, sheet, 0, 0);
		if (f == null || f.getExpression().op != FormulaParser.REF)
			return null;
		int[] v = (int[]) f.getExpression().value;
		if (v[0] != -1 && v[0] != sheet.getId())
			return new CellRange(-1, -1, -1, -1);
		return new CellRange(v[1], v[2], v[3], v[4]);
	}

	/**
	 * Reads a constraint into currentConstraint: 0, or 10 (no reference), 11 (no value), 12 (the
	 * value is no number, reference or formula), 13 (another sheet), 14 (int or bin on cells that
	 * are not variable).
	 */
	public int parseConstraint(String ref, int relation, String value) {
		CellRange r = block(ref);
		if (r == null)
			return 10;
		if (r.getStartRow() < 0)
			return 13;
		CellValue v;
		if (relation >= 3) {
			CellRange vars = block(variables);
			if (vars == null || !vars.contains(r))
				return 14;
			v = new CellValue(null, null);
		} else {
			String t = value == null ? "" : value.trim();
			if (t.length() == 0)
				return 11;
			try {
				v = new CellValue(Double.valueOf(t), null);
			} catch (NumberFormatException e) {
				String f = t.startsWith("=") ? t : "=" + t;
				if (FormulaParser.parseFormula(f, sheet, r.getStartRow(), r.getStartColumn()) == null)
					return 12;
				v = new CellValue(null, f);
			}
		}
		currentConstraint = new Constraint(r, relation, v);
		return 0;
	}

	public String formatRange(CellRange r) {
		return AddressFormatter.format(r.getEndColumn(), r.getEndRow(), r.getStartColumn(), r.getStartRow(), -1, -1, true,
				AddressStyle.DEFAULT);
	}

	public String formatValue(Constraint c) {
		if (c.getRelation() == 3)
			return "整数";
		if (c.getRelation() == 4)
			return "二进制";
		CellValue v = c.getValue();
		return v.getFormula() != null ? v.getFormula() : FormulaEngine.formatValue(v.getNumber());
	}

	/** A constraint as the list shows it, such as $A$1 <= 5. */
	public String describe(Constraint c) {
		return formatRange(c.getCellRange()) + " " + RELATIONS[c.getRelation()] + " " + formatValue(c);
	}

	public String getModelSaveRange() {
		return saveRange;
	}

	public String getModelLoadRange() {
		return loadRange;
	}

	/** Takes the block to save the model to (or load it from); false when the text names none of this sheet. */
	public boolean applyModelRange(boolean save, String text) {
		CellRange r = block(text);
		if (r == null || r.getStartRow() < 0)
			return false;
		if (save)
			saveRange = text;
		else
			loadRange = text;
		return true;
	}

	/** The model as the texts of its column: the goal, the variable cells, each constraint, the options. */
	private ArrayList lines() {
		ArrayList lines = new ArrayList();
		lines.add(goal == MAX ? "=MAX(" + target + ")" : goal == MIN ? "=MIN(" + target + ")"
				: "=" + target + "=" + FormulaEngine.formatValue(Double.valueOf(goalValue)));
		lines.add("=COUNT(" + variables + ")");
		for (Object o : constraintList) {
			Constraint c = (Constraint) o;
			String r = formatRange(c.getCellRange());
			lines.add(c.getRelation() == 3 ? "=INT(" + r + ")" : c.getRelation() == 4 ? "=BIN(" + r + ")"
					: "=" + r + RELATIONS[c.getRelation()] + formatValue(c).replaceFirst("^=", ""));
		}
		lines.add("{" + maxTime + "," + maxIterations + "," + precision + "," + linear + "," + showIterations + "}");
		return lines;
	}

	/** Writes the model down the save range's first column, as texts; one undo step. */
	public void saveModel() {
		CellRange r = block(saveRange);
		ArrayList lines = lines();
		int row = r.getStartRow(), col = r.getStartColumn();
		SheetRangeEdit edit = new SheetRangeEdit(sheet, row, col, row + lines.size() - 1, col);
		for (int i = 0; i < lines.size(); i++)
			sheet.setCellText(row + i, col, (String) lines.get(i), 1);
		CommandRunner.record(edit, sheet.getBook(), "保存模型");
		loadRange = formatRange(new CellRange(row, col, row + lines.size() - 1, col));
	}

	/** Reads the model from the load range: 0, 23 when the range ends before the options, 24 when it holds no model. */
	public int loadModel() {
		CellRange r = block(loadRange);
		ArrayList lines = new ArrayList();
		for (int row = r.getStartRow(); row <= r.getEndRow(); row++)
			lines.add(sheet.getCellText(row, r.getStartColumn()));
		String first = lines.isEmpty() ? "" : (String) lines.get(0);
		int g = first.startsWith("=MAX(") ? MAX : first.startsWith("=MIN(") ? MIN : first.matches("=[^=]+=.+") ? VALUE : -1;
		if (g < 0 || lines.size() < 2 || !((String) lines.get(1)).matches("=COUNT\\(.*\\)"))
			return 24;
		int end = 2;
		while (end < lines.size() && !((String) lines.get(end)).startsWith("{"))
			end++;
		if (end == lines.size())
			return 23;
		// Integer and binary constraints are checked against the loaded variable cells.
		String oldVariables = variables;
		variables = ((String) lines.get(1)).substring(7, ((String) lines.get(1)).length() - 1);
		Vector constraints = new Vector();
		for (int i = 2; i < end; i++) {
			String line = ((String) lines.get(i)).substring(1);
			int rel = -1;
			String ref = line, value = "";
			if (line.matches("(INT|BIN)\\(.*\\)")) {
				rel = line.startsWith("INT") ? 3 : 4;
				ref = line.substring(4, line.length() - 1);
			} else
				// >= and <= before =, which they hold.
				for (int k : new int[] { 2, 0, 1 }) {
					int at = line.indexOf(RELATIONS[k]);
					if (rel < 0 && at > 0) {
						rel = k;
						ref = line.substring(0, at);
						value = line.substring(at + RELATIONS[k].length());
					}
				}
			if ((rel < 0 ? 24 : parseConstraint(ref, rel, value)) != 0) {
				variables = oldVariables;
				return 24;
			}
			constraints.add(currentConstraint);
		}
		String[] options = ((String) lines.get(end)).replaceAll("[{}]", "").split(",");
		goal = g;
		target = g == VALUE ? first.substring(1, first.indexOf('=', 1)) : first.substring(5, first.length() - 1);
		if (g == VALUE)
			goalValue = Double.parseDouble(first.substring(first.indexOf('=', 1) + 1));
		constraintList = constraints;
		maxTime = Integer.parseInt(options[0]);
		maxIterations = Integer.parseInt(options[1]);
		precision = Double.parseDouble(options[2]);
		linear = Boolean.parseBoolean(options[3]);
		showIterations = Boolean.parseBoolean(options[4]);
		modified = false;
		return 0;
	}

	// Solving.

	/** The user stopped the run at a pause; the point reached is kept. */
	private static class Stopped extends RuntimeException {
		final double[] point;

		Stopped(double[] point) {
			this.point = point;
		}
	}

	private Frame frame;
	private int[][] cells;
	private int iterations;
	private long started;

	/** Sets the variable cells and computes the book. */
	private void put(double[] x) {
		for (int k = 0; k < cells.length; k++)
			sheet.setCellValue(cells[k][0], cells[k][1], Double.valueOf(x[k]));
		sheet.getBook().recalculate();
	}

	/** Sets the variable cells and shows them: before the user is asked, and the old ones again. */
	private void show(double[] x) {
		put(x);
		sheet.getBook().refreshView();
	}

	private double number(int row, int col) {
		Object v = sheet.getCellValue(row, col);
		return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.NaN;
	}

	/** The value of a constraint's right side at one of its cells. */
	private double rhs(Constraint c, int row, int col) {
		CellValue v = c.getValue();
		if (v.getFormula() == null)
			return v.getNumber().doubleValue();
		CellFormula f = FormulaParser.parseFormula(v.getFormula(), sheet, row, col);
		CellFormulaService.refreshCell(f, sheet, row, col);
		Object o = f.getContent();
		return o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
	}

	/** For each cell of each <=, = or >= constraint: {relation, left minus right} at the point put. */
	private ArrayList sides() {
		ArrayList s = new ArrayList();
		for (Object o : constraintList) {
			Constraint c = (Constraint) o;
			if (c.getRelation() >= 3)
				continue;
			CellRange r = c.getCellRange();
			for (int row = r.getStartRow(); row <= r.getEndRow(); row++)
				for (int col = r.getStartColumn(); col <= r.getEndColumn(); col++)
					s.add(new double[] { c.getRelation(), number(row, col) - rhs(c, row, col) });
		}
		return s;
	}

	/** Whether a variable cell must be an integer (1), a binary (2), or neither (0). */
	private int kind(int k) {
		int kind = 0;
		for (Object o : constraintList) {
			Constraint c = (Constraint) o;
			if (c.getRelation() >= 3 && c.getCellRange().contains(cells[k][0], cells[k][1]))
				kind = Math.max(kind, c.getRelation() - 2);
		}
		return kind;
	}

	/**
	 * After each iteration: shows the point reached when iterations are shown, or when the
	 * iterations or the time run out, and asks whether to go on (IntermediateResultDialog).
	 */
	private void iteration(double[] x) {
		iterations++;
		int why = showIterations ? 1 : iterations >= maxIterations ? 2 : System.currentTimeMillis() - started > maxTime * 1000L ? 3 : 0;
		if (why == 0)
			return;
		show(x);
		IntermediateResultDialog d = new IntermediateResultDialog(frame, true, 0, this);
		d.showMessage(why);
		do
			d.show();
		while (d.getChoice() == 0);
		if (d.getChoice() == 2)
			throw new Stopped(x);
		iterations = why == 2 ? 0 : iterations;
		started = why == 3 ? System.currentTimeMillis() : started;
	}

	/**
	 * Solves the model from the window: the variable cells take the best values found, and the user
	 * keeps them (one undo step) or gets the old ones back. Returns the message shown: q30011 (a
	 * solution, kept or not), w30012 (none) or w30013 (no target or variable cells).
	 */
	public String solve(Frame frame) {
		CellRange t = block(target), vars = block(variables);
		if (t == null || vars == null || t.getStartRow() < 0 || vars.getStartRow() < 0) {
			MessageBox.show("w30013");
			return "w30013";
		}
		this.frame = frame;
		cells = new int[vars.getRowCount() * vars.getColumnCount()][];
		for (int k = 0; k < cells.length; k++)
			cells[k] = new int[] { vars.getStartRow() + k / vars.getColumnCount(), vars.getStartColumn() + k % vars.getColumnCount() };
		SheetRangeEdit edit = new SheetRangeEdit(sheet, vars.getStartRow(), vars.getStartColumn(), vars.getEndRow(), vars.getEndColumn());
		double[] x0 = new double[cells.length];
		for (int k = 0; k < cells.length; k++) {
			double v = number(cells[k][0], cells[k][1]);
			x0[k] = Double.isNaN(v) ? 0 : v;
		}
		iterations = 0;
		started = System.currentTimeMillis();
		double[] x;
		try {
			x = linear ? solveLinear(t, x0) : solveNonlinear(t, x0);
		} catch (Stopped s) {
			x = s.point;
		}
		if (x == null) {
			show(x0);
			MessageBox.show("w30012");
			return "w30012";
		}
		show(x);
		if (MessageBox.show("q30011") == 0)
			CommandRunner.record(edit, sheet.getBook(), "规划求解");
		else
			show(x0);
		return "q30011";
	}

	/** The simplex method on the model made linear at x0; integer and binary cells by branch and bound. */
	private double[] solveLinear(CellRange t, double[] x0) {
		int n = cells.length;
		put(x0);
		double f0 = number(t.getStartRow(), t.getStartColumn());
		ArrayList s0 = sides();
		double[] c = new double[n];
		double[][] a = new double[s0.size()][n];
		for (int j = 0; j < n; j++) {
			double[] x = x0.clone();
			x[j] += 1;
			put(x);
			c[j] = number(t.getStartRow(), t.getStartColumn()) - f0;
			ArrayList s = sides();
			for (int i = 0; i < a.length; i++)
				a[i][j] = ((double[]) s.get(i))[1] - ((double[]) s0.get(i))[1];
		}
		ArrayList base = new ArrayList();
		for (int i = 0; i < a.length; i++) {
			double rel = ((double[]) s0.get(i))[0];
			double rhs = -((double[]) s0.get(i))[1];
			for (int j = 0; j < n; j++)
				rhs += a[i][j] * x0[j];
			base.add(new LinearConstraint(a[i], rel == 0 ? Relationship.LEQ : rel == 1 ? Relationship.EQ : Relationship.GEQ, rhs));
		}
		double c0 = f0;
		for (int j = 0; j < n; j++)
			c0 -= c[j] * x0[j];
		if (goal == VALUE)
			base.add(new LinearConstraint(c, Relationship.EQ, goalValue - c0));
		for (int j = 0; j < n; j++)
			if (kind(j) == 2) {
				base.add(new LinearConstraint(unit(n, j), Relationship.GEQ, 0));
				base.add(new LinearConstraint(unit(n, j), Relationship.LEQ, 1));
			}
		LinearObjectiveFunction f = new LinearObjectiveFunction(goal == VALUE ? new double[n] : c, 0);
		GoalType type = goal == MIN ? GoalType.MINIMIZE : GoalType.MAXIMIZE;
		// Branch and bound: each open problem is the base with bounds on integer cells.
		ArrayList open = new ArrayList();
		open.add(new ArrayList());
		double[] best = null;
		double bestValue = 0;
		while (!open.isEmpty()) {
			ArrayList bounds = (ArrayList) open.remove(open.size() - 1);
			ArrayList all = new ArrayList(base);
			all.addAll(bounds);
			PointValuePair p;
			try {
				p = new SimplexSolver(precision, 10, 1e-10).optimize(f, new LinearConstraintSet(all), type,
						new NonNegativeConstraint(false), new MaxEval(100000));
			} catch (MathIllegalStateException e) {
				continue;
			}
			double[] x = p.getPoint();
			iteration(x);
			if (best != null && (type == GoalType.MAXIMIZE ? p.getValue() <= bestValue : p.getValue() >= bestValue) && goal != VALUE)
				continue;
			int branch = -1;
			for (int j = 0; j < n && branch < 0; j++)
				if (kind(j) > 0 && Math.abs(x[j] - Math.rint(x[j])) > 1e-6)
					branch = j;
			if (branch < 0) {
				for (int j = 0; j < n; j++)
					x[j] = kind(j) > 0 ? Math.rint(x[j]) : x[j];
				best = x;
				bestValue = p.getValue();
				continue;
			}
			ArrayList down = new ArrayList(bounds), up = new ArrayList(bounds);
			down.add(new LinearConstraint(unit(n, branch), Relationship.LEQ, Math.floor(x[branch])));
			up.add(new LinearConstraint(unit(n, branch), Relationship.GEQ, Math.ceil(x[branch])));
			open.add(down);
			open.add(up);
		}
		return best;
	}

	private static double[] unit(int n, int j) {
		double[] u = new double[n];
		u[j] = 1;
		return u;
	}

	/** Nelder-Mead on the target with a penalty for broken constraints; integer cells are rounded at the end. */
	private double[] solveNonlinear(final CellRange t, double[] x0) {
		final int n = cells.length;
		ObjectiveFunction f = new ObjectiveFunction(new org.apache.commons.math3.analysis.MultivariateFunction() {
			public double value(double[] x) {
				double[] y = x.clone();
				for (int j = 0; j < n; j++)
					if (kind(j) == 2)
						y[j] = Math.max(0, Math.min(1, y[j]));
				put(y);
				double v = number(t.getStartRow(), t.getStartColumn());
				double penalty = 0;
				for (Object o : sides()) {
					double[] s = (double[]) o;
					double broken = s[0] == 0 ? Math.max(0, s[1]) : s[0] == 2 ? Math.max(0, -s[1]) : Math.abs(s[1]);
					penalty += broken * broken;
				}
				double score = goal == MAX ? -v : goal == MIN ? v : (v - goalValue) * (v - goalValue);
				return Double.isNaN(score) ? Double.MAX_VALUE : score + 1e6 * penalty;
			}
		});
		ConvergenceChecker checker = new ConvergenceChecker() {
			public boolean converged(int iteration, Object previous, Object current) {
				PointValuePair p = (PointValuePair) previous, q = (PointValuePair) current;
				iteration(q.getPoint());
				return Math.abs(p.getValue() - q.getValue()) <= precision * (1 + Math.abs(q.getValue()));
			}
		};
		PointValuePair p = new SimplexOptimizer(checker).optimize(f, GoalType.MINIMIZE, new InitialGuess(x0),
				new NelderMeadSimplex(n), new MaxEval(1000000));
		double[] x = p.getPoint();
		for (int j = 0; j < n; j++)
			x[j] = kind(j) == 2 ? Math.max(0, Math.min(1, Math.rint(x[j]))) : kind(j) == 1 ? Math.rint(x[j]) : x[j];
		put(x);
		for (Object o : sides()) {
			double[] s = (double[]) o;
			if (s[0] == 0 ? s[1] > 1e-4 : s[0] == 2 ? s[1] < -1e-4 : Math.abs(s[1]) > 1e-4)
				return null;
		}
		return x;
	}

	/** Keeps the variable cells' values under a name in the book (table 600020, type 1: {name, cells, values}). */
	public void saveScenario(String name) {
		CellRange vars = block(variables);
		Vector values = new Vector();
		for (int row = vars.getStartRow(); row <= vars.getEndRow(); row++)
			for (int col = vars.getStartColumn(); col <= vars.getEndColumn(); col++)
				values.add(sheet.getCellValue(row, col));
		sheet.getBook().getTable(600020).add(1, new Object[] { name, variables, values });
	}
}
