package emo.interfaces.ss.ma;

import java.util.Vector;

/** An area of a worksheet as the automation API sees it. */
public interface CellArea {
	/** The blocks of the area (emo.doors.CellRange). */
	Vector getAreas();

	/** The first row of the area. */
	int getRow();

	/** The first column of the area. */
	int getColumn();
}
