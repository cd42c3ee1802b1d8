package app.sheet;

import emo.doors.CellRange;
import emo.interfaces.ss.ma.RangeRequest;

/** A validation request of the automation API: allow type, block, operator, bounds, and whether it changes a rule. */
public class RangeData implements RangeRequest {
	private int type, operator;
	private CellRange area;
	private String formula1, formula2;
	private boolean existing;

	public RangeData(int type, CellRange area, int operator, String formula1, String formula2, boolean existing) {
		this.type = type;
		this.area = area;
		this.operator = operator;
		this.formula1 = formula1;
		this.formula2 = formula2;
		this.existing = existing;
	}

	public int getType() {
		return type;
	}

	public CellRange getArea() {
		return area;
	}

	public int getOperator() {
		return operator;
	}

	public String getFormula1() {
		return formula1;
	}

	public String getFormula2() {
		return formula2;
	}

	public boolean isExisting() {
		return existing;
	}
}
