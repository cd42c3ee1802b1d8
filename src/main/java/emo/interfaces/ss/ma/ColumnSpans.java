package emo.interfaces.ss.ma;

/** The page breaks of a worksheet. */
public interface ColumnSpans {
	int getCount();

	ColumnSpan addEntry(CellArea area);

	ColumnSpan getEntry(int index);
}
