package app.model.sheet;

import emo.doors.CellRange;

/**
 * A revision record of the tracked changes, kept as type 20 in record table 0 under its key:
 * a revised cell ("修订单元格", its sheet, the cell and its entries before and after), a moved
 * block ("移动范围") or a moved sheet ("移动电子表格文档", source and target sheet positions and
 * blocks); who made it and when; whether it was processed, accepted or rejected.
 */
public class CommentRecord implements java.io.Serializable {
	private String type;
	private int key, sheetId, sourceIndex = -1, targetIndex = -1;
	private CellRange range, sourceRange, targetRange;
	private CellEntry oldEntry, newEntry;
	private String author = System.getProperty("user.name", "");
	private long time = System.currentTimeMillis();
	private boolean processed, accepted, rejected;

	public CommentRecord(CellRange range) {
		this.range = range;
	}

	/** A revised cell. */
	public CommentRecord(String type, int sheetId, CellRange range, CellEntry oldEntry, CellEntry newEntry) {
		this.type = type;
		this.sheetId = sheetId;
		this.range = range;
		this.oldEntry = oldEntry;
		this.newEntry = newEntry;
	}

	/** A moved block or sheet, between sheet positions. */
	public CommentRecord(String type, int sourceIndex, int targetIndex, CellRange sourceRange, CellRange targetRange) {
		this.type = type;
		this.sourceIndex = sourceIndex;
		this.targetIndex = targetIndex;
		this.sourceRange = sourceRange;
		this.targetRange = targetRange;
		this.range = targetRange;
	}

	public String getType() {
		return type;
	}

	public String getAction() {
		return getType();
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getSheetId() {
		return sheetId;
	}

	/** The sheet of a block moved within one sheet. */
	public void setSheetId(int sheetId) {
		this.sheetId = sheetId;
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public CellRange getSourceRange() {
		return sourceRange;
	}

	public CellRange getTargetRange() {
		return targetRange;
	}

	public CellRange getRange() {
		return range;
	}

	public void setRange(CellRange range) {
		this.range = range;
	}

	public CellEntry getOldEntry() {
		return oldEntry;
	}

	public CellEntry getNewEntry() {
		return newEntry;
	}

	public String getAuthor() {
		return author;
	}

	public long getTime() {
		return time;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public boolean isRejected() {
		return rejected;
	}

	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}
}
