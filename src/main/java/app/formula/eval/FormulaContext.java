/*
 * Evaluates a parsed formula tree by recursing over its nodes in eval. References become
 * ReferenceValue blocks resolved against the evaluating cell, and FormulaEngine turns values into
 * numbers, texts or arrays. A function call runs through FunctionEvaluator, and its value is
 * whatever the result field holds afterwards. calculateCell writes the final scalar into the cell;
 * updateCell sets the engine's formula text first, then, with store, places and computes the cell.
 */
package app.formula.eval;

import app.core.book.SheetEntry;
import app.core.sheet.Sheet;
import app.sheet.cells.ArrayFormulaRanges;
import app.sheet.cells.eval.context.EvaluationScope;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.core.FormulaParser.Node;
import app.sheet.formula.core.values.FormulaValue;
import app.sheet.formula.core.values.ReferenceValue;
import app.sheet.formula.core.values.ValueArray;
import app.sheet.formula.refs.FormulaText;
import app.sheet.range.SheetLabelHelper;

import core.sheet.model.CellFormula;

import emo.doors.CellRange;
import emo.doors.errors.ErrorTexts;
import emo.ss1.cellutil.CellValues;

import java.util.ArrayList;

/** Evaluates a formula at a cell and keeps the result. */
public class FormulaContext {
	/**
	 * Its owner is set to the sheet's book on each evaluate.
	 */
	public FormulaEngine engine;
	private CellFormulaService service;
	/**
	 * eval returns this field after a function call, so a function's value is whatever it holds
	 * then; setError and setResult change it.
	 */
	private FormulaValue result;
	private FunctionEvaluator functions;

	public FormulaContext(Object owner) {
		engine = new FormulaEngine(owner, this);
		functions = new FunctionEvaluator(this);
	}

	public void setService(CellFormulaService service) {
		this.service = service;
	}

	/** Evaluates the formula as written at row, column; getResult() gives the value. */
	public void evaluate(Sheet sheet, int row, int column, EvaluationScope scope, CellFormula cell,
			CellRange rect, boolean flag) {
		engine.owner = sheet.getBook();
		result = eval(cell.getExpression(), sheet, row, column);
	}

	/** Computes a formula cell and keeps the value in it; an array cell takes its element. */
	public void calculateCell(Sheet sheet, int row, int column, CellFormula cell) {
		// Kind 2 is handled as an array formula. The whole block is evaluated once at its top-left
		// cell, and this cell takes element (i, j): in a block starting at B2, cell D3 gives i=1,
		// j=2, and a 2x2 result gives #N/A there.
		if (cell.getKind() == 2) {
			CellRange block = ArrayFormulaRanges.findRange(sheet, row, column);
			int i = row - block.getStartRow(), j = column - block.getStartColumn();
			evaluate(sheet, block.getStartRow(), block.getStartColumn(), null, cell, null, false);
			ValueArray a = engine.toArray(result);
			// toArray returns null for an error result, which is then kept unchanged.
			if (a != null)
				result = i < a.x && j < a.y ? FormulaValue.of(a.valueAt(i, j)) : FormulaValue.error(ErrorTexts.NA);
		} else
			evaluate(sheet, row, column, null, cell, null, false);
		// A block or array result collapses to one value before it is stored.
		cell.setValue(CellValues.toResult(cell, engine.toObject(result)));
	}

	/** Sets the engine's formula text for the cell; with store, also puts the cell in the sheet. */
	public void updateCell(Sheet sheet, int row, int column, CellFormula cell, boolean store) {
		// The text is set whether or not the cell is stored.
		engine.formulaText = FormulaText.toText(cell, sheet, row, column);
		if (store) {
			sheet.setCell(row, column, cell);
			// The cell is placed in the sheet before it is computed.
			calculateCell(sheet, row, column, cell);
		}
	}

	public FormulaValue getResult() {
		return result;
	}

	public void setError(short code) {
		result = FormulaValue.error(code);
	}

	public void setResult(double value) {
		// NaN or an infinite value becomes #NUM!.
		result = Double.isNaN(value) || Double.isInfinite(value) ? FormulaValue.error(ErrorTexts.NUM)
				: FormulaValue.of(Double.valueOf(value));
	}

	public void release() {
		result = null;
		engine.reset();
	}

	/**
	 * Node kinds without a case fall through to the constant wrap at the end.
	 */
	private FormulaValue eval(Node n, Sheet sheet, int row, int column) {
		switch (n.op) {
		case FormulaParser.ERROR:
			return FormulaValue.error(((Short) n.value).intValue());
		case FormulaParser.ARRAY:
			return new ValueArray((Object[][]) n.value);
		case FormulaParser.REF:
			return reference((int[]) n.value, sheet, row, column);
		case FormulaParser.PAREN:
			return eval(n.kids[0], sheet, row, column);
		// The name's text is parsed at this same row and column, so its relative references count
		// from the evaluating cell; an unknown or unparsable name gives #NAME?.
		case FormulaParser.NAME: {
			SheetEntry name = SheetLabelHelper.resolve(sheet, (String) n.value);
			CellFormula f = name == null ? null : FormulaParser.parseFormula(name.getRefersTo(), sheet, row, column);
			return f == null ? FormulaValue.error(ErrorTexts.NAME) : eval(f.getExpression(), sheet, row, column);
		}
		case FormulaParser.NEGATE:
		case FormulaParser.PERCENT: {
			// The operand is reduced to one value first, so a multi-cell block gives #VALUE!; a
			// percent of 50 gives 0.5.
			FormulaValue v = engine.scalar(eval(n.kids[0], sheet, row, column));
			if (v.isError())
				return v;
			double d = FormulaEngine.number(v);
			return Double.isNaN(d) ? FormulaValue.error(ErrorTexts.VALUE)
					: FormulaValue.of(Double.valueOf(n.op == FormulaParser.NEGATE ? -d : d / 100));
		}
		case FormulaParser.BINARY: {
			FormulaValue a = eval(n.kids[0], sheet, row, column), b = eval(n.kids[1], sheet, row, column);
			// A multi-cell reference or array on either side makes the operator work element by
			// element.
			if (isBlock(a) || isBlock(b))
				return blocks((String) n.value, engine.toArray(a), engine.toArray(b));
			return binary((String) n.value, engine.scalar(a), engine.scalar(b));
		}
		case FormulaParser.FUNCTION: {
			short id = ((Short) n.value).shortValue();
			// Ids below 1000 give #NAME? without evaluating any argument.
			if (id < 1000)
				return FormulaValue.error(ErrorTexts.NAME);
			ArrayList args = new ArrayList();
			for (Node k : n.kids) {
				FormulaValue a = eval(k, sheet, row, column);
				// An error in a plain argument or one-cell reference stops the call with that
				// error, so SUM(1/0) gives #DIV/0!; multi-cell blocks and arrays pass unchecked.
				FormulaValue s = a instanceof ReferenceValue || a instanceof ValueArray ? null : a;
				if (a instanceof ReferenceValue && ((ReferenceValue) a).firstRow == ((ReferenceValue) a).lastRow
						&& ((ReferenceValue) a).firstColumn == ((ReferenceValue) a).lastColumn)
					s = engine.scalar(a);
				if (s != null && s.isError())
					return s;
				args.add(a);
			}
			// The value used if the function leaves result unchanged.
			result = FormulaValue.error(ErrorTexts.VALUE);
			functions.invoke(id, args);
			return result;
		}
		}
		return FormulaValue.of(n.value);
	}

	private FormulaValue reference(int[] ref, Sheet sheet, int row, int column) {
		// Index 0 is the sheet (-1 for this one), indexes 1 to 4 the corners and index 5 the
		// absolute flags; a relative row offset of -1 read at row 5 gives row 4.
		Sheet target = ref[0] == -1 ? sheet : sheet.getBook().getSheet(ref[0]);
		int flags = ref[5];
		int r1 = (flags & FormulaParser.ABS_ROW1) != 0 ? ref[1] : ref[1] + row;
		int c1 = (flags & FormulaParser.ABS_COL1) != 0 ? ref[2] : ref[2] + column;
		int r2 = (flags & FormulaParser.ABS_ROW2) != 0 ? ref[3] : ref[3] + row;
		int c2 = (flags & FormulaParser.ABS_COL2) != 0 ? ref[4] : ref[4] + column;
		// Only the top-left corner is checked against 0 and the bottom-right against the sheet
		// size.
		if (target == null || r1 < 0 || c1 < 0 || r2 >= Sheet.MAX_ROWS || c2 >= Sheet.MAX_COLUMNS)
			return FormulaValue.error(ErrorTexts.REF);
		return new ReferenceValue(target, r1, c1, r2, c2);
	}

	private static boolean isBlock(FormulaValue v) {
		if (v instanceof ReferenceValue) {
			ReferenceValue r = (ReferenceValue) v;
			// A one-cell reference is not a block, so it takes the scalar path.
			return r.firstRow != r.lastRow || r.firstColumn != r.lastColumn;
		}
		return v instanceof ValueArray;
	}

	/** An operator on arrays, element by element; a single row or column is repeated. */
	private static FormulaValue blocks(String op, ValueArray a, ValueArray b) {
		// Each dimension takes the larger size: 3x1 with 1x4 gives 3x4, while 3x1 with 2x1 gives
		// #N/A in its last row.
		Object[][] data = new Object[Math.max(a.x, b.x)][Math.max(a.y, b.y)];
		for (int i = 0; i < data.length; i++)
			for (int j = 0; j < data[i].length; j++) {
				FormulaValue v = binary(op, element(a, i, j), element(b, i, j));
				// An error stays as its FormulaValue inside the array; other results as plain
				// values.
				data[i][j] = v.isError() ? v : v.value;
			}
		return new ValueArray(data);
	}

	private static FormulaValue element(ValueArray a, int i, int j) {
		// A dimension of size 1 is repeated across the other operand's size.
		i = a.x == 1 ? 0 : i;
		j = a.y == 1 ? 0 : j;
		return i < a.x && j < a.y ? FormulaValue.of(a.valueAt(i, j)) : FormulaValue.error(ErrorTexts.NA);
	}

	private static FormulaValue binary(String op, FormulaValue a, FormulaValue b) {
		// When both operands are errors, the left one is returned.
		if (a.isError())
			return a;
		if (b.isError())
			return b;
		// Both sides are formatted as text first, so 1.5&TRUE gives 1.5TRUE.
		if (op.equals("&"))
			return FormulaValue.of(FormulaEngine.formatValue(a.value) + FormulaEngine.formatValue(b.value));
		// Every comparison operator begins with =, < or >, so it is picked by its first character.
		if ("=<>".indexOf(op.charAt(0)) >= 0) {
			int c = compare(a, b);
			boolean r = op.equals("=") ? c == 0 : op.equals("<>") ? c != 0 : op.equals("<") ? c < 0
					: op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
			return FormulaValue.of(Boolean.valueOf(r));
		}
		// A text that parses is used as a number, so "2"+3 gives 5.
		double x = FormulaEngine.number(a), y = FormulaEngine.number(b);
		if (Double.isNaN(x) || Double.isNaN(y))
			return FormulaValue.error(ErrorTexts.VALUE);
		double r;
		switch (op.charAt(0)) {
		case '+':
			r = x + y;
			break;
		case '-':
			r = x - y;
			break;
		case '*':
			r = x * y;
			break;
		case '/':
			if (y == 0)
				return FormulaValue.error(ErrorTexts.DIV0);
			r = x / y;
			break;
		// Any operator character other than + - * / is taken as a power.
		default:
			r = Math.pow(x, y);
		}
		// An overflow such as 10^400 gives #NUM!.
		return Double.isNaN(r) || Double.isInfinite(r) ? FormulaValue.error(ErrorTexts.NUM)
				: FormulaValue.of(Double.valueOf(r));
	}

	/** Numbers before texts before booleans; texts without case; an empty cell as 0 or "". */
	private static int compare(FormulaValue a, FormulaValue b) {
		// An empty side takes the other side's type with its zero value, so an empty cell equals
		// "" and 0; when both are empty, both become 0.
		if (a.getType() == FormulaValue.EMPTY)
			a = FormulaValue.of(b.getType() == FormulaValue.TEXT ? (Object) "" : b.getType() == FormulaValue.BOOLEAN ? (Object) Boolean.FALSE : Double.valueOf(0));
		if (b.getType() == FormulaValue.EMPTY)
			b = FormulaValue.of(a.getType() == FormulaValue.TEXT ? (Object) "" : a.getType() == FormulaValue.BOOLEAN ? (Object) Boolean.FALSE : Double.valueOf(0));
		// The order between types follows the difference of their type codes.
		if (a.getType() != b.getType())
			return a.getType() - b.getType();
		if (a.getType() == FormulaValue.TEXT)
			return ((String) a.value).compareToIgnoreCase((String) b.value);
		// Numbers and booleans use their natural order, so FALSE is below TRUE.
		return ((Comparable) a.value).compareTo(b.value);
	}
}
