package app.sheet.cells;

import emo.doors.Area;

/** A field link of a sheet (record 213): the block it covers. */
public class FieldLink extends Area implements Cloneable {
	private String bookName;
	private int index;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String name) {
		bookName = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
