package emo.interfaces.ss.ma;

/** One page break of a worksheet. */
public interface RowSpan {
	long getPosition();

	CellArea getRange();
}
