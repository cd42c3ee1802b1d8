package emo.interfaces.ss.ma;

/** The page breaks of a worksheet. */
public interface RowSpans {
	int getCount();

	RowSpan addEntry(CellArea area);

	RowSpan getEntry(int index);
}
