package app.model.sheet;

import app.core.sheet.Sheet;
import app.ref.AreaRef;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A conditional-format rule of a sheet: the block it applies to, its anchor cell, the areas its
 * condition refers to, and its content (kind, flags and two operands).
 */
public class CellRule implements emo.doors.Copyable {
	public int kind, flags;
	public Object firstOperand, secondOperand;
	/** The areas (AreaRef) the rule's condition refers to. */
	public ArrayList ranges = new ArrayList();
	private Sheet sheet;
	private int anchorRow, anchorCol, startRow, startCol, endRow, endCol, ruleId, matchType;
	private CellFormat format;

	public CellRule(Sheet sheet, int anchorRow, int anchorCol, int startRow, int startCol, int endRow, int endCol,
			CellFormat format) {
		this.sheet = sheet;
		this.anchorRow = anchorRow;
		this.anchorCol = anchorCol;
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
		this.format = format;
	}

	/** The block the rule applies to. */
	public AreaRef getTarget() {
		return new AreaRef(sheet.getId(), -1, startRow, startCol, endRow, endCol, 0, 0);
	}

	public Vector getTargets() {
		return new Vector(ranges);
	}

	/** What the rule shows: its format. */
	public Object getContent() {
		return format;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public int getAnchorRow() {
		return anchorRow;
	}

	public void setAnchorRow(int row) {
		anchorRow = row;
	}

	public int getAnchorCol() {
		return anchorCol;
	}

	public void setAnchorCol(int col) {
		anchorCol = col;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int row) {
		startRow = row;
	}

	public int getStartCol() {
		return startCol;
	}

	public void setStartCol(int col) {
		startCol = col;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int row) {
		endRow = row;
	}

	public int getEndCol() {
		return endCol;
	}

	public void setEndCol(int col) {
		endCol = col;
	}

	/** Keeps the anchor inside the block after its bounds changed. */
	public void updateBounds() {
		anchorRow = Math.max(startRow, Math.min(anchorRow, endRow));
		anchorCol = Math.max(startCol, Math.min(anchorCol, endCol));
	}

	public int getRuleId() {
		return ruleId;
	}

	public void setRuleId(int id) {
		ruleId = id;
	}

	/** How a move hit the rule: 0 its block, 1 a referred area, 2 both. */
	public int getMatchType() {
		return matchType;
	}

	public void setMatchType(int type) {
		matchType = type;
	}

	public Object clone() {
		try {
			CellRule r = (CellRule) super.clone();
			r.ranges = (ArrayList) ranges.clone();
			return r;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
