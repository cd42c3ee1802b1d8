/*
 * Describes a rectangular cell range on a sheet, possibly in another workbook. Its data lives as a
 * ten-slot entry in the owning book's object table, addressed by sheetId and objectId. Most
 * accessors read or write one slot directly. The bounds array is cached locally and written back
 * whole by each bound setter, while rowCount and colCount are cached separately. getSheet resolves
 * the target workbook: the owning book, an open document found by book name, or one opened
 * silently from alias plus book name.
 */
package app.sheet.range;

import app.stream.DocumentLoader;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.doors.Copyable;
import emo.doors.Document;
import emo.system.SystemEnv;

/*********************************************************************
关于 : 文档 工作表对象 范围
***********************************************************************/
public final class SheetRange implements Copyable {

	/**
	 * Key of the sheet whose object table holds this range's entry.
	 */
	private int sheetId;
	private int objectId;
	/**
	 * The owning book that stores the entry, which is not necessarily the workbook the range
	 * points at.
	 */
	private Workbook2 book;
	/**
	 * Cached counts: -1 only when the no-argument constructor is used; otherwise derived from
	 * bounds at construction.
	 */
	private int rowCount = -1;
	private int colCount = -1;
	/**
	 * Local copy of {minRow, maxRow, minCol, maxCol}, matching slot 0.
	 */
	private int[] bounds;

	public int getObjectId() {
		return objectId;
	}

	public SheetRange() {
	}

	public SheetRange(Workbook2 book) {
		// Both the owning sheet id and the stored sheet index come from the active sheet's id.
		// Bounds of -1 give row and column counts of 1.
		this(book, book.getActiveSheet().getId(), book.getActiveSheet().getId(), -1, -1, -1, -1, false, false);
		this.setCreated(false);// 区域是否已创建
	}

	public SheetRange(Workbook2 book, String path) {
		this(book, book.getActiveSheet().getId(), book.getActiveSheet().getId(), -1, -1, -1, -1, false, false);
		this.setCreated(false);// 区域是否已创建
		this.setPath(path);
	}

	public SheetRange(Workbook2 book, int sheetId, int objectId) {
		this.objectId = objectId;
		this.book = book;
		this.sheetId = sheetId;
		// Loads an existing entry instead of adding one. Counts come from the stored bounds, so
		// rows 3..7 give rowCount 5.
		this.bounds = (int[]) this.book.getObjectAttribute(this.sheetId, this.objectId, 0);
		rowCount = getMaxRow() - getMinRow() + 1;
		colCount = getMaxCol() - getMinCol() + 1;
	}

	public SheetRange(Workbook2 book, int sheetId, int sheetIndex, int row1, int row2, int col1, int col2,
			boolean bCreate, boolean isFixed) {
		this.book = book;
		this.sheetId = sheetId;
		// Slot order that every accessor relies on: 0 bounds, 1 created, 2 own book, 3 fixed ref, 4 static,
		// 5 path, 6 book name, 7 alias, 8 sheet name, 9 sheet index.
		Object[] arr = new Object[10];
		arr[0] = this.bounds = new int[] { row1, row2, col1, col2 };
		rowCount = row2 - row1 + 1;
		colCount = col2 - col1 + 1;
		// created starts true here; the one-argument and path constructors reset it to false
		// afterwards.
		arr[1] = Boolean.TRUE;
		arr[2] = bCreate;
		arr[3] = isFixed; // 是否是固定的全局引用
		arr[4] = Boolean.FALSE;
		arr[5] = "";
		arr[6] = "";
		arr[7] = "";
		arr[8] = "";
		arr[9] = sheetIndex;
		// Without a book no entry is registered and objectId stays 0.
		if (this.book != null) {
			this.objectId = book.addObject(this.sheetId, arr);
		}
	}

	public void setPath(String path) {
		this.book.setObjectAttribute(sheetId, objectId, 5, path);
	}

	public String getPath() {
		return (String) this.book.getObjectAttribute(sheetId, objectId, 5);
	}

	public void setBookName(String bookName) {
		this.book.setObjectAttribute(sheetId, objectId, 6, bookName);
	}

	public String getBookName() {
		Object obj = this.book.getObjectAttribute(sheetId, objectId, 6);
		// An empty or missing name falls back to the owning book's name.
		return (obj instanceof String && !((String) obj).equals("")) ? (String) obj : this.book.getName();
	}

	public void setSheetName(String sheetName) {
		this.book.setObjectAttribute(sheetId, objectId, 8, sheetName);
	}

	public String getSheetName() {
		String sheetName = "";
		// hasSheet may open the target document. A name from the resolved workbook takes
		// precedence, and slot 8 is used only when that name is null or no workbook resolves.
		if (hasSheet()) {
			sheetName = this.getSheet().getSheetName(this.getSheetIndex());
			if (sheetName == null) {
				Object obj = this.book.getObjectAttribute(sheetId, objectId, 8);
				if (obj instanceof String && !((String) obj).equals(""))
					return (String) obj;
			}
		} else {
			Object obj = this.book.getObjectAttribute(sheetId, objectId, 8);
			if (obj instanceof String && !((String) obj).equals(""))
				return (String) obj;
		}
		return sheetName == null ? "" : sheetName;
	}

	public void setSheetIndex(int sheetIndex) {
		this.book.setObjectAttribute(sheetId, objectId, 9, sheetIndex);
	}

	public int getSheetIndex() {
		// Unboxes slot 9, which both registering constructors fill with an int.
		return (Integer) this.book.getObjectAttribute(sheetId, objectId, 9);
	}

	public void setAlias(String alias) {
		this.book.setObjectAttribute(sheetId, objectId, 7, alias);
	}

	public String getAlias() {
		Object obj = this.book.getObjectAttribute(sheetId, objectId, 7);
		return (obj instanceof String && !((String) obj).equals("")) ? (String) obj : "";
	}

	/*** 设置对象开始行范围 ***/
	public void setMinRow(int row) {
		this.bounds[0] = row;
		// Bound setters rewrite the whole slot but leave rowCount and colCount unchanged.
		this.book.setObjectAttribute(sheetId, objectId, 0, this.bounds);
	}

	public int getMinRow() {
		return this.bounds[0];
	}

	/*** 设置对象结束行范围 ***/
	public void setMaxRow(int row) {
		this.bounds[1] = row;
		this.book.setObjectAttribute(sheetId, objectId, 0, this.bounds);
	}

	public int getMaxRow() {
		return this.bounds[1];
	}

	/*** 设置对象开始列范围 ***/
	public void setMinCol(int col) {
		this.bounds[2] = col;
		this.book.setObjectAttribute(sheetId, objectId, 0, this.bounds);
	}

	public int getMinCol() {
		return this.bounds[2];
	}

	/*** 设置对象结束列范围 ***/
	public void setMaxCol(int col) {
		this.bounds[3] = col;
		this.book.setObjectAttribute(sheetId, objectId, 0, this.bounds);
	}

	public int getMaxCol() {
		return this.bounds[3];
	}

	/*** 设置是否已创建 ***/
	public void setCreated(boolean created) {
		this.book.setObjectAttribute(sheetId, objectId, 1, created);
	}

	public boolean isCreated() {
		Boolean bo = (Boolean) this.book.getObjectAttribute(sheetId, objectId, 1);
		// A missing slot reads as false; isOwnBook and isStatic follow the same rule.
		if (bo == null)
			return false;
		return bo;
	}

	public boolean isOwnBook() {
		Boolean bo = (Boolean) this.book.getObjectAttribute(sheetId, objectId, 2);
		if (bo == null)
			return false;
		return bo;
	}

	/*** 设置sheet对象是否自身 ***/
	public void setOwnBook(boolean self) {
		this.book.setObjectAttribute(sheetId, objectId, 2, self);
	}

	/*** 设置单元格的引用是否是完全固定的引用 ***/
	public void setFixedRef(boolean fixRef) {
		this.book.setObjectAttribute(sheetId, objectId, 3, fixRef);
	}

	/**
	 * Read by clone to carry the fixed-reference setting into the copy.
	 */
	private boolean isFixedRef() {
		Boolean bo = ((Boolean) this.book.getObjectAttribute(sheetId, objectId, 3)).booleanValue();
		if (bo == null)
			return CommandRunner.getDefaultFixedRef();
		return bo;
	}

	/*** 取行数 ***/
	public int getRowCount() {
		return rowCount;
	}

	/*** 取列数 ***/
	public int getColCount() {
		return colCount;
	}

	public void setRowCount(int r) {
		this.rowCount = r;
	}

	public void setColCount(int c) {
		this.colCount = c;
	}

	/*** 取Range对象 ***/
	public Sheet getRange() {
		// Returns null unless created is set and the workbook resolves.
		if (isCreated() == false)
			return null;
		Workbook2 sheet = this.getSheet();
		if (sheet == null)
			return null;
		return sheet.getSheet(this.getSheetIndex());
	}

	public boolean hasSheet() {
		if (getSheet() == null)
			return false;
		return true;
	}

	public String getFullName() {
		String name = "";
		name += "[";
		String bookName = getBookName();
		// Drops the last four characters of the book name; for example, "Book1.xls" becomes
		// "Book1". A name shorter than four characters makes substring throw.
		name += bookName.substring(0, bookName.length() - 4);
		name += "]";
		name += getSheetName();
		return name;
	}

	public void setStatic(boolean isStatic) {
		this.book.setObjectAttribute(sheetId, objectId, 4, isStatic);
	}

	public boolean isStatic() {
		Boolean bo = (Boolean) this.book.getObjectAttribute(sheetId, objectId, 4);
		if (bo == null)
			return false;
		return bo;
	}

	public Workbook2 getSheet() {
		// With own book set, the range belongs to its own book; otherwise the book is found by name
		// among open documents.
		if (this.isOwnBook())
			return this.book;
		// Looks up the book by the name from getBookName, which defaults to the owning book's
		// name.
		Document doc = this.book.getApplication().getMainControl().getDocumentManager()
				.findDocument(this.getBookName());

		if (doc == null) {
			// Silent mode is saved and restored around the load so opening shows no messages. The
			// active document is then restored so the loaded file does not stay active.
			boolean oldState = SystemEnv.isSilent();
			SystemEnv.setSilent(true);
			doc = DocumentLoader.open(this.book.getApplication().getMainControl(),
					this.getAlias().concat(this.getBookName()), false);
			SystemEnv.setSilent(oldState);
			this.book.getApplication().getMainControl().getDocumentManager().restoreActiveDocument();
			if (doc == null)
				return null;
		}
		return doc.getWorkbook();
	}

	public Workbook2 getSheetRef() {
		// Returns the owning book that stores the entry, unlike getSheet, which resolves the
		// target.
		return this.book;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// getBookName and getSheetName may resolve or open the target workbook as a side effect.
		buf.append("path:").append(getAlias()).append(";book name:").append(getBookName()).append("\nsheet id:")
				.append(sheetId).append(";sheet name:").append(getSheetName()).append("\nminRow:").append(getMinRow())
				.append(";maxRow:").append(getMaxRow()).append(";minCol:").append(getMinCol()).append(";maxCol:")
				.append(getMaxCol()).append(";rowcount :").append(rowCount).append(";colCount").append(colCount);
		return buf.toString();
	}

	/** 复制一个SheetRange对象 **/
	public Object clone() {
		// Registers a new object with its own objectId. Path, alias, book name and sheet name are
		// not carried over, and the copy always has created true and static false.
		SheetRange sRange = new SheetRange(this.book, this.sheetId, this.getSheetIndex(), this.getMinRow(),
				this.getMaxRow(), this.getMinCol(), this.getMaxCol(), this.isOwnBook(), this.isFixedRef());
		// Cached counts are copied as they are, so values from setRowCount or setColCount survive
		// even if they differ from the bounds.
		sRange.rowCount = this.rowCount;
		sRange.colCount = this.colCount;
		sRange.sheetId = this.sheetId;
		return sRange;

	}

	public void release() {
		// Drops this range's entry; each registering constructor call, clone included, adds one
		// entry to be released this way.
		this.book.removeObject(this.sheetId, this.objectId);
	}

}
