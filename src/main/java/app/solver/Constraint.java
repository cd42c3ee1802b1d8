/*
 * Holds one solver constraint as a cell range, an integer relation code and a value, each
 * replaceable through a setter. clone gives a copy whose range and value are cloned as well, so
 * changing the copy's parts leaves the original intact.
 */
package app.solver;

import app.model.CellValue;
import emo.doors.CellRange;
import emo.doors.Copyable;

public class Constraint implements Cloneable {
	private CellRange cellRange;
	private int relation;
	private CellValue value;

	public Constraint(CellRange cellRange, int relation, CellValue value) {
		this.cellRange = cellRange;
		this.relation = relation;
		this.value = value;
	}

	public void setCellRange(CellRange cellRange) {
		this.cellRange = cellRange;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setValue(CellValue value) {
		this.value = value;
	}

	public CellRange getCellRange() {
		return this.cellRange;
	}

	public int getRelation() {
		return this.relation;
	}

	public CellValue getValue() {
		return this.value;
	}

	@Override
	public Object clone() {
		// Any exception, for instance a value that is not Copyable, makes clone return null
		// instead of a copy.
		try {
			Constraint copy = (Constraint)super.clone();
			copy.cellRange = (CellRange)this.cellRange.clone();
			copy.value = (CellValue)((Copyable)this.value).clone();
			return copy;
		} catch (Exception error) {
			return null;
		}
	}
}
