package base.app.list;

import emo.doors.CellRange;

/** A list (a table of records with a header row) on a sheet. */
public class DataList {
	private CellRange range;
	private String address;

	public DataList(CellRange range, String address) {
		this.range = range;
		this.address = address;
	}

	/** The block of the list's records with their header. */
	public CellRange getSourceRange() {
		return range;
	}

	public String getAddress() {
		return address;
	}

	public CellRange getRange() {
		return range;
	}
}
