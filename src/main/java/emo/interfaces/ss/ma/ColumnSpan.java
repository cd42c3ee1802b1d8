package emo.interfaces.ss.ma;

/** One page break of a worksheet. */
public interface ColumnSpan {
	long getPosition();

	CellArea getRange();
}
