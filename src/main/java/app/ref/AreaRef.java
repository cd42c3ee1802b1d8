package app.ref;

/** A block on one sheet or a span of sheets of a book (bookName null: the own book). */
public class AreaRef implements java.io.Serializable {
	public String bookName;
	/** The first sheet's id, and the last one's (-1 for one sheet). */
	public int firstSheet, lastSheet = -1, startRow, endRow, startCol, endCol, refType, refFlags;

	public AreaRef(int firstSheet, int lastSheet, int startRow, int startCol, int endRow, int endCol, int refType,
			int refFlags) {
		this.firstSheet = firstSheet;
		this.lastSheet = lastSheet;
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
		this.refType = refType;
		this.refFlags = refFlags;
	}
}
