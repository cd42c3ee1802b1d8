/*
 * Evaluates cell formulas for a workbook: each static entry point looks up the service for the
 * sheet's book through FormulaServices.forBook and calls the matching instance method on it.
 * Instance methods run their evaluations in FormulaContext objects taken from a pool and added
 * back afterwards, and the one-cell evaluations all reuse the rect field. Results are turned into
 * plain values, range references, value lists or display text. The settings object supplies the
 * recalculation, iteration and protection switches.
 */
package app.formula.eval;

import app.command.CommandRunner;
import app.env.Defaults;
import app.env.locale.Separators;
import core.sheet.model.CellFormula;
import app.model.cells.SharedFormula;
import app.core.sheet.Sheet;
import app.refs.RangeRef;
import app.sheet.cells.ArrayFormulaRanges;
import app.sheet.cells.ValidationRangeUtil;
import emo.doors.CellRange;
import app.sheet.cells.eval.context.EvaluationScope;
import app.sheet.cells.ranges.SheetRange;
import app.sheet.formula.core.FormulaParser;
import app.sheet.formula.core.values.FormulaValue;
import app.sheet.formula.core.values.ReferenceValue;
import app.sheet.formula.core.values.ValueArray;
import app.sheet.formula.refs.FormulaText;
import app.sheet.formula.options.RangeRefresher;
import emo.doors.errors.ErrorTexts;
import emo.ss1.cellutil.CellValues;
import emo.ss1.cellutil.FormulaServices;
import emo.ss1.values.TaggedValue;
import office.doc.model.ValueWrapper;
import emo.system.ErrorLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public final class CellFormulaService {

	private FormulaEngine engine;
	private FormulaContext context;
	/**
	 * Re-entry guard for evaluateValueImpl: it holds the cell being evaluated and is cleared as a
	 * whole after each evaluation, so only one cell is tracked at a time.
	 */
	private Hashtable evaluating;
	public RangeRefresher settings;
	/**
	 * Idle evaluation contexts; obtainCell takes from the front and callers add them back at the
	 * end.
	 */
	private Vector pool = new Vector();
	/**
	 * Single-cell range reused by every createTempCell call, so its bounds are overwritten each
	 * time.
	 */
	private CellRange rect = new CellRange();
	private FormulaContext cachedContext;
	public boolean volatileFlag;
	public int rowOffset, colOffset;

	CellFormulaService() {
	}

	public CellFormulaService(FormulaContext formulaContext) {
		this.context = formulaContext;
		this.engine = formulaContext.engine;
	}

	public void setSettings(RangeRefresher settings) {
		this.settings = settings;
	}

	public void setVolatile() {
		if (!this.volatileFlag) {
			this.volatileFlag = true;
		}
	}

	public void updateVolatile(CellFormula cell) {
		this.volatileFlag = cell.isVolatile();
	}

	public boolean isVolatile() {
		return this.volatileFlag;
	}

	/**
	 * Created on the first call and bound to this service; later calls return the same context,
	 * and releaseResources releases it.
	 */
	public FormulaContext getCachedContext() {
		if (this.cachedContext == null) {
			this.cachedContext = new FormulaContext(this.engine.owner);
			this.cachedContext.setService(this);
		}
		return this.cachedContext;
	}

	public static String formatCell(CellFormula cell, Sheet sheet, int row, int column) {
		return FormulaServices.forBook(sheet.getBook().getId()).copyReferenceValue(cell, sheet, row, column);
	}

	/**
	 * Returns the engine's formula text after updating the cell, or null when there is no cell,
	 * CommandRunner mode is 1, the kind is 3, a shared formula is missing from the sheet, or the
	 * resolved formula lacks flag 2.
	 */
	public String copyReferenceValue(CellFormula cell, Sheet sheet, int row, int column) {
		CellFormula target;
		int kind = cell != null ? cell.getKind() : 0;
		if (cell == null || CommandRunner.getMode() == 1 || kind == 3) {
			return null;
		}
		if (kind == 1) {
			// shared formula: resolve through the sheet's shared formula table
			SharedFormula shared = sheet.getSharedFormula(SharedFormulas.toKey(cell.getSharedId()));
			if (shared == null) {
				return null;
			}
			target = shared.getFormula();
		} else {
			if (kind == 2) {
				// array formula: continue with the formula at the range's top-left cell
				CellRange range = ArrayFormulaRanges.findRange(sheet, row, column);
				int firstRow = range.getStartRow();
				int firstColumn = range.getStartColumn();
				cell = (CellFormula) sheet.getCell(firstRow, firstColumn);
				target = cell;
				row = firstRow;
				column = firstColumn;
			} else {
				target = cell;
			}
		}
		// Flag 2 is tested on the resolved formula but set on cell, which for kind 2 is the
		// top-left cell and for kind 1 is the cell passed in; the text returned is read from the
		// engine right after updateCell.
		if (target.hasFlag(2)) {
			cell.setFlag(true, 2);
			this.context.updateCell(sheet, row, column, cell, false);
			return this.engine.formulaText;
		}
		return null;
	}

	public static void refreshCell(CellFormula cell, Sheet sheet, int row, int column) {
		FormulaServices.forBook(sheet.getBook().getId()).refreshCellSafe(cell, sheet, row, column);
	}

	/**
	 * Errors are logged with a sheet-and-cell address instead of reaching the caller; rows are
	 * zero-based here, hence row + 1.
	 */
	private void refreshCellSafe(CellFormula cell, Sheet sheet, int row, int column) {
		try {
			this.context.calculateCell(sheet, row, column, cell);
		} catch (Exception e) {
			ErrorLog.log(new StringBuilder(String.valueOf(sheet.getName())).append("!")
					.append(FormulaText.columnName(column)).append(row + 1).toString(), e);
		}
	}

	public void setCellFormula(Sheet sheet, int row, int column, CellFormula cell) {
		try {
			this.context.updateCell(sheet, row, column, cell, true);
		} catch (Exception e) {
			ErrorLog.log(new StringBuilder("CellFormula:").append(FormulaText.columnName(column)).append(row + 1)
					.toString(), e);
		}
	}

	/**
	 * Evaluates cell as if it stood alone at (row, column), with rect narrowed to that one cell,
	 * and returns the context holding the result; that context is already back in the pool when it
	 * is returned.
	 */
	private FormulaContext createTempCell(Sheet sheet, int row, int column, CellFormula cell) {
		this.rect.setStartRow(row);
		this.rect.setStartColumn(column);
		this.rect.setEndRow(row);
		this.rect.setEndColumn(column);
		FormulaContext obtainCell = obtainCell();
		obtainCell.evaluate(sheet, row, column, null, cell, this.rect, false);
		this.pool.add(obtainCell);
		return obtainCell;
	}

	// Takes a pooled context, or creates one when the pool is empty
	private FormulaContext obtainCell() {
		if (this.pool.size() == 0) {
			FormulaContext formulaContext = new FormulaContext(this.engine.owner);
			formulaContext.setService(this);
			return formulaContext;
		}
		return (FormulaContext) this.pool.remove(0);
	}

	public void fillCell(CellFormula cell, Sheet sheet, int row, int column) {
		FormulaContext obtainCell = obtainCell();
		obtainCell.calculateCell(sheet, row, column, cell);
		this.pool.add(obtainCell);
	}

	public static Object evaluateValue(CellFormula cell, Sheet sheet, int row, int column,
			EvaluationScope scope) {
		return FormulaServices.forBook(sheet.getBook().getId()).evaluateValueImpl(cell, sheet, row, column,
				scope);
	}

	public Object evaluateValueImpl(CellFormula cell, Sheet sheet, int row, int column,
			EvaluationScope scope) {
		if (this.evaluating == null) {
			this.evaluating = new Hashtable();
		} else if (this.evaluating.get(cell) != null) {
			// re-entered while evaluating the same cell: use its cached value
			this.evaluating.clear();
			return cell.getCachedValue();
		}
		FormulaContext obtainCell = obtainCell();
		this.evaluating.put(cell, Boolean.TRUE);
		// If evaluate throws, the guard table is still cleared, but the context is not added back
		// to the pool, so a later call creates a new one.
		try {
			obtainCell.evaluate(sheet, row, column, scope, cell, null, false);
		} finally {
			this.evaluating.clear();
		}
		FormulaValue result = obtainCell.getResult();
		Object value = obtainCell.engine.toObject(result);
		// Wrapped results are unwrapped to their inner value so callers get the bare object.
		if (value instanceof ValueWrapper) {
			value = ((ValueWrapper) value).value;
		} else if (value instanceof TaggedValue) {
			value = ((TaggedValue) value).value;
		}
		this.pool.add(obtainCell);
		return value;
	}

	public static RangeRef[] getRangeValues(CellFormula cell, Sheet sheet, int row, int column) {
		return getRangeValuesFlag(cell, sheet, row, column, false);
	}

	public static RangeRef[] getRangeValuesFlag(CellFormula cell, Sheet sheet, int row,
			int column, boolean flag) {
		return FormulaServices.forBook(sheet.getBook().getId()).collectRangeValues(cell, sheet, row, column,
				flag);
	}

	private RangeRef[] collectRangeValues(CellFormula cell, Sheet sheet, int row, int column,
			boolean flag) {
		// With flag set, option 6 is put on the cell before it is evaluated.
		if (flag) {
			cell.setOption(6);
		}
		FormulaValue result = createTempCell(sheet, row, column, cell).getResult();
		int index = 0;
		// For an array result only row 0 is read, giving one RangeRef per column, with the column
		// count taken from the low 16 bits of y; elements that are not FormulaValue leave null
		// entries.
		if (result instanceof ValueArray) {
			ValueArray valueArray = (ValueArray) result;
			int columns = valueArray.y & 65535;
			RangeRef[] refs = new RangeRef[columns];
			while (index < columns) {
				Object element = valueArray.elementAt(0, index);
				if (element instanceof FormulaValue) {
					refs[index] = RangeRef.of((FormulaValue) element, sheet);
				}
				index++;
			}
			return refs;
		}
		RangeRef[] single = new RangeRef[1];
		single[0] = RangeRef.of(result, sheet);
		return single;
	}

	public static void refreshRange(SheetRange range, int sharedIndex) {
		FormulaServices.forBook(range.getSheet().getBook().getId()).refreshRangeCells(range, sharedIndex);
	}

	/**
	 * Visits every cell in the range row by row and recalculates only shared formulas (kind 1)
	 * whose shared index equals sharedIndex; refreshCell goes back through forBook and logs a
	 * failure per cell.
	 */
	private void refreshRangeCells(SheetRange range, int sharedIndex) {
		int row = range.getStartRow();
		int firstColumn = range.getStartColumn();
		int lastRow = range.getEndRow();
		int lastColumn = range.getEndColumn();
		Sheet sheet = range.getSheet();
		while (row <= lastRow) {
			for (int column = firstColumn; column <= lastColumn; column++) {
				Object value = sheet.getCell(row, column);
				if (value instanceof CellFormula) {
					CellFormula formula = (CellFormula) value;
					if (formula.getKind() == 1 && SharedFormulas.indexOf(formula) == sharedIndex) {
						refreshCell(formula, sheet, row, column);
					}
				}
			}
			row++;
		}
	}

	public static RangeRef getRefRange(CellFormula cell, Sheet sheet, int row, int column) {
		return FormulaServices.forBook(sheet.getBook().getId()).resolveRefRange(cell, sheet, row, column);
	}

	public RangeRef resolveRefRange(CellFormula cell, Sheet sheet, int row, int column) {
		return RangeRef.of(createTempCell(sheet, row, column, cell).getResult(), sheet);
	}

	public static Object getCellValue(CellFormula cell, Sheet sheet, int row, int column) {
		return FormulaServices.forBook(sheet.getBook().getId()).resolveCellValue(cell, sheet, row, column);
	}

	private Object resolveCellValue(CellFormula cell, Sheet sheet, int row, int column) {
		FormulaContext createTempCell = createTempCell(sheet, row, column, cell);
		return CellValues.toResult(cell, createTempCell.engine.toObject(createTempCell.getResult()));
	}

	public static void collectValues(CellFormula cell, Sheet sheet, int row, int column,
			ArrayList arrayList) {
		FormulaServices.forBook(sheet.getBook().getId()).collectValuesInto(cell, sheet, row, column, arrayList);
	}

	private void collectValuesInto(CellFormula cell, Sheet sheet, int row, int column,
			ArrayList arrayList) {
		FormulaContext createTempCell = createTempCell(sheet, row, column, cell);
		FormulaValue result = createTempCell.getResult();
		// A reference result is dereferenced first, so a range gives its cell values rather than
		// one converted reference.
		if (result instanceof ReferenceValue) {
			result = createTempCell.engine.dereference((ReferenceValue) result);
		}
		if (result instanceof ValueArray) {
			ValueArray valueArray = (ValueArray) result;
			int rows = valueArray.x;
			int columns = valueArray.y & 65535;
			// Array elements are appended row by row, left to right; a result that is not an array
			// adds a single converted value.
			for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
				for (int columnIndex = 0; columnIndex < columns; columnIndex++) {
					arrayList.add(valueArray.elementAt(rowIndex, columnIndex));
				}
			}
			return;
		}
		arrayList.add(createTempCell.engine.toObject(result));
	}

	public static Object getRefDisplayText(String formula, Sheet sheet, int row,
			int column, String format, int mode) {
		return FormulaServices.forBook(sheet.getBook().getId()).buildDisplayText(formula, sheet, row, column,
				format, mode);
	}

	/**
	 * Returns null when formula does not parse, a fixed label for volatile formulas, the plain
	 * value for scalar results (an empty default when that value is null), or brace-wrapped array
	 * text.
	 */
	public Object buildDisplayText(String formula, Sheet sheet, int row, int column,
			String format, int mode) {
		FormulaValue array;
		CellFormula parsed = FormulaParser.parseFormula(formula, sheet, row, column);
		if (parsed == null) {
			return null;
		}
		if (parsed.isVolatile()) {
			return "可变的";
		}
		FormulaContext createTempCell = createTempCell(sheet, row, column, parsed);
		FormulaValue result = createTempCell.getResult();
		short type = result.getType();
		// Types 4 and 18 are turned into a RangeRef and type 16 is already an array; every other
		// type is converted as a scalar.
		switch (type) {
		case 4:
		case 18:
			RangeRef ref = RangeRef.of(result, sheet);
			// whole-column references are not expanded
			if (ref.lastRow - ref.firstRow == ValidationRangeUtil.MAX_ROW) {
				// For a span equal to MAX_ROW, one column gives range text for type 4 or error
				// text 12 for type 18, and several columns give "{...}".
				return ref.firstColumn == ref.lastColumn ? type == 4
						? FormulaText.rangeText(ref, sheet, row, column)
						: ErrorTexts.get(12) : "{...}";
			}
			array = createTempCell.engine.toArray(result);
			break;
		case 16:
			array = result;
			break;
		default:
			Object value = createTempCell.engine.toObject(result);
			if (value == null) {
				value = Defaults.EMPTY_VALUE;
			}
			return value;
		}
		StringBuilder sb = new StringBuilder();
		ValueArray valueArray = (ValueArray) array;
		int rows = valueArray.x;
		int columns = valueArray.y & 65535;
		// A 1×1 array is written without braces. Example, with column separator c and row
		// separator r: a two-row, one-column array of 1 and 2 builds "1c", trimmed and ended to
		// "1r", then "1r2r", and the final trim and braces give "{1r2}".
		if (rows != 1 || columns != 1) {
			sb.append('{');
		}
		for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
			for (int columnIndex = 0; columnIndex < columns; columnIndex++) {
				Object element = valueArray.elementAt(rowIndex, columnIndex);
				// Null elements print as 0, strings are quoted, numbers and booleans are
				// formatted, and anything else becomes error text 7.
				if (element == null) {
					sb.append("0");
				} else if (element instanceof String) {
					sb.append(FormulaText.quoteString((String) element));
				} else if ((element instanceof Number) || (element instanceof Boolean)) {
					sb.append(FormulaEngine.formatValue(element));
				} else {
					sb.append(ErrorTexts.get(7));
				}
				sb.append(Separators.columnSeparator());
				// The limit ends the current row, and the rows after it.
				if (sb.length() >= 255) {
					break;
				}
			}
			// replace the trailing column separator with a row separator
			sb.delete(sb.length() - 1, sb.length());
			sb.append(Separators.rowSeparator());
			// The text can pass 255 characters by its last element and separator, and nothing in
			// it marks that values were dropped.
			if (sb.length() >= 255) {
				break;
			}
		}
		sb.delete(sb.length() - 1, sb.length());
		if (rows != 1 || columns != 1) {
			sb.append('}');
		}
		return sb.toString();
	}

	/**
	 * These accessors read and write the settings object, so setSettings must have been called
	 * before any of them.
	 */
	public boolean isRecalcEnabled() {
		return this.settings.recalcEnabled;
	}

	public boolean isIterationEnabled() {
		return this.settings.iterationEnabled;
	}

	public void setIterationEnabled(boolean flag) {
		this.settings.iterationEnabled = flag;
	}

	public boolean isProtected() {
		return this.settings.protectedMode;
	}

	public void releaseResources() {
		this.engine.reset();
		this.context.release();
		if (this.cachedContext != null) {
			this.cachedContext.release();
		}
	}
}
