/*
 * Holds a link to one cell range on a sheet of a source workbook, found each time through the
 * MainControl's binder manager by source name and sheet id. updateType picks the link type from
 * the clipboard and the range size. getData and getDisplayName read the source sheet live on each
 * call. createAddCommand and createRemoveCommand put the link into, or clear it from, item list 80
 * of the source sheet's model and return an edit for undo. equalsLink and matchesLocation let
 * LinkFactory.findOrCreateCellLink reuse an existing link instead of adding a second one for the
 * same cells.
 */
package app.link.clip;

import app.book.model.ClipAssistant;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.copy.LinkDataBuilder;
import app.sheet.range.SheetLabelHelper;
import app.link.edit.select.SelectionPainter;
import b.frame.base.SheetHelper;

import emo.doors.Binder;
import emo.doors.CellRange;
import emo.doors.DocumentModel;
import emo.doors.undo.EditAction;
import emo.system.MainControl;
import emo.system.link.ClipItem;
import emo.system.link.base.BaseCellLink;
import emo.system.link.base.Link;
import emo.system.link.base.LinkHandle;
import emo.system.link.base.LinkListEdit;
import emo.system.link.base.LinkSettings;

import java.util.Vector;

/**
 * Excel的单元格链接
 */
public class CellLink extends BaseCellLink {
	
	/**
	 * 链接范围
	 */
	private CellRange range;

	/**
	 * 构造函数
	 */
	public CellLink() {
	}
	
	/**
	 * 构造函数
	 * @param my MainControl
	 */
	public CellLink(MainControl my) {
		// Leaves range null, so setRange must run before any method that reads the range.
		control = my;
	}
	
	/**
	 * 构造函数
	 * @param my MainControl
	 * @param sheetName String
	 * @param sheetNo int
	 * @param col int
	 * @param row int
	 * @param maxCol int
	 * @param maxRow int
	 */
	public CellLink(MainControl my, String sheetName, int sheetNo, int col, int row, int maxCol, int maxRow) {
		setSourceBinder(my.getBinderManager().getBinder(sheetName));
		setSheetId(sheetNo);
		// CellRange takes the row before the column, so the arguments are reordered here;
		// updateType runs last because it reads both control and range.
		range = new CellRange(row, col, maxRow, maxCol);
		control = my;
		this.updateType();
	}
	
	/**
	 * 更新类型：单个单元格或者区域链接
	 */
	public void updateType() {
		// A type 3 link keeps its type and is never recomputed from the clipboard or the range.
		if (getType() == 3) {
			return;
		}
		boolean single = true;
		ClipItem clip = control.getClipboard()
				.getClip(control);
		if (clip != null) {
			Object temp = clip.getAssistant();
			if (temp instanceof ClipAssistant) {
				ClipAssistant assistant = (ClipAssistant) temp;
				// A multi-cell clipboard forces type 9 whatever the size of the range.
				if (assistant.isMultiCell()) {
					setType(9);
					single = false;
				}
			}
		}
		if (single) {
			// Without that clue the range decides: start (2,5) and end (2,5) is one cell and gives
			// type 0, while (2,5) to (3,5) gives type 9.
			single = (range.getStartColumn() == range.getEndColumn()
					&& range.getStartRow() == range.getEndRow());
			setType(single ? 0 : 9);
		}
	}
	
	/**
	 * 获得源数据
	 * @return Object
	 */
	@Override
	public Object getData() {
		// For type 9 the range itself is the data and no source lookup is made; every other type
		// needs the source binder and sheet, and gets null if either is gone.
		if (getType() == 9) {
			return range;
		}
		// 交互，每次都获取最新的数据
		Binder bindBook = control.getBinderManager()
				.getBinder(getSourceName());
		if (bindBook == null) {
			return null;
		}
		Workbook2 source = bindBook.getWorkbook();
		Sheet sheet = source.getSheet(getSheetId());
		if (sheet == null) {
			return null;
		}
		// 对象工作表
		if (sheet.isObjectSheet()) {
			DocumentModel sheetModel
					= sheet.getModel();
			// On an object sheet the data is the sheet model's item (202, 1), checked ahead of the
			// type 3 and built-data cases.
			return sheetModel.getItem(202, 1);
		}
		if (getType() == 3) {
			return range;
		}
		// Built from the start cell plus column and row counts, so a range from column 2, row 5 to
		// column 4, row 6 asks for 3 columns and 2 rows.
		Object data = LinkDataBuilder.buildData(source.getBinder()
											.getMainControl(), getSourceName(), getSheetId(),
									range.getStartColumn(), range.getStartRow(),
									range.getColumnCount(), range.getRowCount());
		return data;
	}
	
	@Override
	public boolean intersects(Link link) {
		// Only a RangeLink can intersect; the answer is true as soon as any of its non-null ranges
		// overlaps this link's range, and false for other link kinds or a null range list.
		if (link instanceof RangeLink) {
			Vector ranges = ((RangeLink) link).getRanges();
			if (ranges == null) {
				return false;
			}
			for (int i = ranges.size() - 1; i >= 0; i--) {
				if (ranges.get(i) == null) {
					continue;
				}
				CellRange series = (CellRange) ranges.get(i);
				if (series.intersects(range)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * True when the whole range lies inside the w by h area at (sc, sr): a range at column 2
	 * spanning 3 columns fits an area at column 1 of width 4, because 2+3 <= 1+4.
	 */
	public boolean isWithin(int sc, int sr, int w, int h) {
		// 链接范围完全处于指定区域内
		boolean flag = range.getStartColumn() >= sc && range.getStartRow() >= sr
				&& (range.getStartColumn() + range.getColumnCount()) <= (sc + w)
				&& (range.getStartRow() + range.getRowCount()) <= (sr + h);
		return flag;
	}
	
	/**
	 * 高亮显示单元格链接区域
	 */
	@Override
	public void highlight() {
		getTargetName();
		int open = control
				.getMode();
		// Highlighting happens only while the control is in mode 0.
		if (open != 0) {
			return;
		}
		int sc = range.getStartColumn();
		int sr = range.getStartRow();
		int w = range.getColumnCount();
		int h = range.getRowCount();
		// A negative start or an empty size makes no selection.
		if (sc < 0 || sr < 0 || w <= 0 || h <= 0) {
			return;
		}
		SelectionPainter.select(control, getSourceName(), getSheetId(),
										     sc, sr, w, h);
	}
	
	/**
	 * 生成创建CellLink的命令
	 * @return EditAction
	 */
	@Override
	public EditAction createAddCommand() {
		// 源工作簿，即发起剪切复制的工作簿
		Binder origin = control.getBinderManager()
				.getBinder(getSourceName());
		if (origin == null) {
			return null;
		}
		Sheet sheet = origin.getWorkbook()
				.getSheet(getSheetId());
		if (sheet == null) {
			return null;
		}
		// LinkFactory.addCellLinkAction adds the link to the source sheet's model and stores its
		// list index as the link's position.
		return origin.getWorkbook().getLinkFactory().addCellLinkAction(sheet.getModel(), this);
	}

	/**
	 * 生成删除链接命令
	 * @return EditAction
	 */
	@Override
	public EditAction createRemoveCommand() {
		// 源工作簿，即发起剪切复制的工作簿
		Binder origin = control.getBinderManager()
				.getBinder(getSourceName());
		if (origin == null) {
			return null;
		}
		// 当前工作表
		Sheet sheet = origin.getWorkbook()
				.getSheet(getSheetId());
		if (sheet == null) {
			return null;
		}
		// The slot is cleared first; the returned edit records this link as the old value and null
		// as the new one, so undo puts it back at the same position.
		sheet.getModel().setItem(80, getPosition(), null);
		return new LinkListEdit(sheet.getModel(), false, 80,
														 getPosition(), this, null);
	}
	
	/**
	 * 重设链接范围
	 * @param range CellRange
	 */
	public void setRange(CellRange range) {
		this.range = range;
	}
	
	/**
	 * 返回链接范围
	 * @return CellRange
	 */
	public CellRange getRange() {
		return this.range;
	}

	/**
	 * 获得显示名称
	 * @return String
	 */
	@Override
	public String getDisplayName() {
		String linkBook = getSourceName();
		String displayName = " ";
		Binder bindBook = control.getBinderManager()
				.getBinder(linkBook);
		if (bindBook == null) {
			// A single space is returned when the source workbook is not open.
			return displayName;
		}
		Workbook2 source = bindBook.getWorkbook();
		Sheet sheet = source.getSheet(getSheetId());
		// The same " " while the linked sheet is gone.
		if (sheet == null) {
			return displayName;
		}
		// 对象工作表
		if (sheet.isObjectSheet()) {
			// Object sheets are labelled from the sheet name, "!", 对象 and the position plus one,
			// so position 0 shows as object 1.
			String shtName = sheet.getSheetInfo().getName();
			int id = getPosition();
			displayName = SheetHelper.concat(shtName, "!",
									   "对象", String.valueOf(id + 1));
		} else {
			displayName = IconSetEditor.getRangeText(sheet, range.getStartColumn(),
													       range.getStartRow(),
													       range.getColumnCount(),
													       range.getRowCount());
			// The plain range text is replaced by sheet name, "!" and a defined name when the name
			// helper finds one for this range's start and end cells.
			SheetLabelHelper nameManager = SheetLabelHelper.getInstance(source);
			String name = null;
			if (nameManager != null) {
				name = nameManager.findName(sheet, range.getStartColumn(),
														  range.getStartRow(),
														  range.getEndColumn(),
														  range.getEndRow());
			}
			if (name != null) {
				displayName = SheetHelper.join(sheet.getName(), "!",name);
			}
		}
		return displayName;
	}
	
	/**
	 * 比较两个链接是否等价
	 * @param obj LinkHandle
	 * @return boolean
	 */
	@Override
	public boolean equalsLink(LinkHandle obj) {
		if (obj instanceof CellLink) {
			CellLink link = (CellLink) obj;
			if (this.getSourceName().equals(link.getSourceName())) {
				if (this.getSheetId() == link.getSheetId()) {
					// A match needs the same source name, the same sheet id and a range that
					// sameAs reports equal.
					if (range.sameAs(link.getRange())) { // 此处与区域链接有区别
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean matchesLocation(String bookName, int sheetNo, int col, int row, int maxCol, int maxRow) {
		if (this.getSourceName().equals(bookName)) {
			if (this.getSheetId() == sheetNo) {
				// Arguments come in column first but are passed row first to CellRange.matches,
				// the same order the constructor uses.
				if (range.matches(row, col, maxRow, maxCol)) { // 此处与区域链接有区别
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 返回单元格链接的类型0x320000。
	 */
	@Override
	public int getLinkType() {
		return 0x320000;
	}
	
	@Override
	public Object clone() {
		// With cloning disabled the same instance comes back; otherwise the clone gets its own
		// copy of the range, so moving one does not move the other.
		if (LinkSettings.isCloneEnabled()) {
			CellLink link = (CellLink) super.clone();
			link.setRange((CellRange) this.range.clone());
			return link;
		}
		return this;
	}

    public int getIndex() {
        return 0;
    }
}
