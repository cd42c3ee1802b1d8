package app.sheet;

import emo.interfaces.ss.ma.CellArea;

/** A defined name as the automation API hands it out. */
public interface NameHandle {
	CellArea getRange();

	String getName();

	void setRangeValue(CellArea range);

	void setName(String name);

	boolean clearIfMatch(String text);
}
