package app.ref;

/** A block on one sheet or a span of sheets of a book (bookName null: the own book). */
public class AreaRef implements java.io.Serializable {
	public String bookName;
	/**
	 * The first sheet and the last one (-1 for one sheet): ids, except in the pivot wizard's areas,
	 * which keep indexes in the book (getSheetId gives the id).
	 */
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

	public int getStartRow() {
		return startRow;
	}

	public int getStartColumn() {
		return startCol;
	}

	public int getEndRow() {
		return endRow;
	}

	public int getEndColumn() {
		return endCol;
	}

	/** The book named, or null for the own book. */
	public String getBookName() {
		return bookName;
	}

	/** The id of the first sheet of a pivot wizard's area (an index in its book, the active book for none); 0 for none. */
	public int getSheetId(emo.system.MainControl mc) {
		emo.doors.Book book = bookName == null ? null : mc.getBookManager().findBook(bookName);
		app.model.sheet.Workbook2 wb = book != null ? book.getWorkbook() : mc.getActiveBook();
		return wb == null || firstSheet < 0 || firstSheet >= wb.getSheetCount() ? 0 : wb.getSheetAt(firstSheet).getId();
	}
}
