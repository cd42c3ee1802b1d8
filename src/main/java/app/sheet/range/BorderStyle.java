/*
 * Holds border settings for a block of cells: four edge widths and one flag byte. In the flag
 * byte, bits 0–2 hide the left, right and top edges, bit 3 marks shadow, bits 4–5 draw the down
 * and up diagonals, and bit 6 marks locked. Setters change single bits through setFlagBit. writeTo
 * and the table-reading constructor exchange only bottomWidth and flags, through slots 3 and 4 of
 * an entry whose id is kept in cachedId.
 */
package app.sheet.range;

import app.model.sheet.Workbook2;

import emo.doors.AttributeTable;
import emo.doors.Copyable;
import emo.interfaces.ss.ma.BorderInfo;

public class BorderStyle implements BorderInfo, Copyable {

	/**
	 * Id of the stored attribute entry; 0 means writeTo has not added one yet.
	 */
	private int cachedId;
	public int row;
	public int column;
	public int rowSpan;
	public int colSpan;

	private int leftWidth;
	private int rightWidth;
	private int topWidth;
	private int bottomWidth;
	private byte flags;

	public BorderStyle() {
	}

	public BorderStyle(int firstRow, int firstColumn, int rowSpan, int colSpan, int leftWidth, int rightWidth,
			int topWidth, int bottomWidth, byte flags) {
		this.row = firstRow;
		this.column = firstColumn;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.leftWidth = leftWidth;
		this.rightWidth = rightWidth;
		this.topWidth = topWidth;
		this.bottomWidth = bottomWidth;
		this.flags = flags;
	}

	// widths followed by their flag bits
	public int[] getBorderSpec() {
		// Seven ints: left width, hidden-left bit, right width, hidden-right bit, top width,
		// hidden-top bit, shadow bit. For example, flags 0b0101 with widths 1,2,3 gives
		// {1,1,2,0,3,1,0}.
		return new int[] { this.leftWidth, flags & 1, this.rightWidth, flags >> 1 & 1, this.topWidth, flags >> 2 & 1, flags >> 3 & 1 };
	}

	public int[] getBottomSpec() {
		return new int[] { this.bottomWidth, flags >> 4 & 1, flags >> 5 & 1 };
	}

	public void setLeftWidth(int value) {
		this.leftWidth = value;
	}

	public int getLeftWidth() {
		return this.leftWidth;
	}

	public void setLeftVisible(boolean visible) {
		setFlagBit(0, !visible);
	}

	public boolean isLeftVisible() {
		// A clear bit means visible, the reverse of the diagonal and shadow bits.
		return (flags & 1) == 0;
	}

	public void setRightWidth(int value) {
		this.rightWidth = value;
	}

	public int getRightWidth() {
		return this.rightWidth;
	}

	public void setRightVisible(boolean visible) {
		setFlagBit(1, !visible);
	}

	public boolean isRightVisible() {
		return (flags >> 1 & 1) == 0;
	}

	public void setTopWidth(int value) {
		this.topWidth = value;
	}

	public int getTopWidth() {
		return this.topWidth;
	}

	public void setTopVisible(boolean visible) {
		setFlagBit(2, !visible);
	}

	public boolean isTopVisible() {
		return (flags >> 2 & 1) == 0;
	}

	public void setBottomWidth(int value) {
		this.bottomWidth = value;
	}

	public int getBottomWidth() {
		return this.bottomWidth;
	}

	// for flags 4,5 , 6 in flags data
	public void setDiagonalDown(boolean down) {
		setFlagBit(4, down);
	}

	public boolean isDiagonalDown() {
		return (flags >> 4 & 1) == 1;
	}

	public void setDiagonalUp(boolean up) {
		setFlagBit(5, up);
	}

	public boolean isDiagonalUp() {
		return (flags >> 5 & 1) == 1;
	}

	public void setUnlocked(boolean unlocked) {
		setFlagBit(6, !unlocked);
	}

	public boolean isLocked() {
		return (flags >> 6 & 1) == 1;
	}

	public void setShadow(boolean shadow) {
		setFlagBit(3, shadow);
	}

	public boolean isShadow() {
		return (flags >> 3 & 1) != 0;
	}

	private void setFlagBit(int index, boolean value) {
		if (value) {
			// For example, index 2 with value true ORs in 4, which hides the top edge.
			flags |= 1 << index;
		} else {
			flags &= ~(1 << index);
		}
	}

	public int writeTo(Workbook2 doc, int index) {
		// The first call adds a five-slot entry holding only bottomWidth and flags; later calls
		// update those two slots under the same id.
		if (cachedId == 0) {
			Object[] format = new Object[5];
			format[3] = bottomWidth;
			format[4] = flags;
			cachedId = doc.addObject(index, format);
		} else {
			doc.updateObjectAttribute(index, cachedId, 3, bottomWidth);
			doc.updateObjectAttribute(index, cachedId, 4, flags);
		}
		return cachedId;
	}

	public void deleteFrom(AttributeTable doc) {
		// cachedId is kept, so a later writeTo takes the update branch with this id.
		flags = 0;
		doc.setEntry(cachedId, 3, null);
		doc.setEntry(cachedId, 4, null);

	}

	// 读取
	public BorderStyle(AttributeTable doc, int id) {
		cachedId = id;
		Object[] format = doc.getEntry(id);
		// Slot 3 must hold an Integer and slot 4 a Byte, the boxed types writeTo stores; the other
		// widths and the position fields stay 0.
		bottomWidth = (Integer) format[3];
		flags = (Byte) format[4];
	}

	public static BorderStyle load(AttributeTable bookControl, int id) {
		return new BorderStyle(bookControl, id);
	}

	public Object clone() {
		Object obj = null;
		try {
			// Shallow field copy, so the copy shares cachedId; returns null if cloning is refused.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		return obj;
	}

}
