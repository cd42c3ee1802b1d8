/*
 * Links a list of cell ranges on a target sheet to a source workbook handle. paste writes the
 * handle's data into the ranges and refreshes the sheet. addRange and addRanges skip ranges
 * already in the list. detachOverlapping, removeRangeAt, unlinkMatching and unlink build undoable
 * edits, and when the last range goes the link itself is removed through LinkFactory or the source
 * LinkManager. Because ranges and anchor are transient, saveState copies the list into savedRanges
 * and adjustAfterOpen rebuilds it from there.
 */
package app.link.clip;

import app.core.sheet.Sheet;
import app.command.CommandRunner;
import app.sheet.copy.LinkDataBuilder;
import app.link.edit.select.SelectionPainter;
import app.formula.calc.RangeRefresher;

import emo.doors.Binder;
import emo.doors.CellRange;
import emo.doors.DocumentModel;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.EditAction;
import emo.system.MainControl;
import emo.system.link.ClipItem;
import emo.system.link.base.BaseRangeLink;
import emo.system.link.base.LinkHandle;
import emo.system.link.base.LinkListEdit;
import emo.system.link.base.LinkSettings;

import java.util.Vector;

/**
 * Excel的范围链接，继承程序框架的范围链接
 */
public class RangeLink extends BaseRangeLink {
	
	/**
	 * 链接范围数组
	 */
	private transient Vector ranges;
	
	/**
	 * 拖入单元格时的起始单元格（暂时无用）
	 */
	private transient CellRange anchor;
	
	/**
	 * Holds the same CellRange objects as ranges, from saveState until adjustAfterOpen rebuilds
	 * the list.
	 */
	private CellRange[] savedRanges;
	
	/**
	 * 构造函数
	 */
	public RangeLink() {}
	
	/**
	 * 构造函数
	 * @param my MainControl
	 * @param sheetName 链接所对应的源工作簿名
	 * @param sheetIndex 源工作表序号
	 * @param sc 链接范围起始列
	 * @param sr 链接范围起始行
	 * @param ec 链接范围终止列
	 * @param er 链接范围终止行
	 * @param type 链接类型
	 */
	public RangeLink(MainControl my, String sheetName, int sheetIndex, int sc, int sr, int ec, int er, int type) {
		control = my;
		// Ranges are added before the type, sheet and source are set, since addRange needs only
		// the coordinates.
		addRange(sc, sr, ec, er);
		setType(type);
		setSheetId(sheetIndex);
		setSourceBinder(my.getBinderManager().getBinder(sheetName));
	}

	/**
	 * 调用链接
	 * @param handle LinkHandle
	 * @return boolean
	 */
	@Override
	public boolean paste(LinkHandle handle) {
		if (ranges == null) {
			return false;
		}
		Binder master = control.getBinderManager().getBinder(getTargetName());
		if (master == null) {
			return false;
		}
		Sheet sheet = master.getWorkbook().getSheet(getSheetId());
		if (sheet == null) {
			return false;
		}
		// Auto-update is switched off while the ranges are written and restored in finally, also
		// on the early false return.
		boolean saved = sheet.getBookModel().isAutoUpdate();
		sheet.getBookModel().setAutoUpdate(false);
		try {
			int size = ranges.size();
			int i, left, top, right, bottom;
            // Bounds start at extreme values so written ranges narrow them: (column,row) ranges
            // (2,3)-(4,5) and (1,6)-(3,8) give left 1, top 3, right 4, bottom 8.
            left = top = Integer.MAX_VALUE;
			right = bottom = 0;
			Object obj = handle.getData();
			for (i = 0; i < size; i++) {
				CellRange r = (CellRange) ranges.get(i);
				// Only type 0 writes text, taken from the ClipItem's toString; any other kind of
				// data makes paste return false.
				if (getType() == 0) {
					String chartCode = " ";
					if (obj instanceof ClipItem) {
						chartCode = obj.toString();
					} else {
						return false;
					}
					int sc = r.getStartColumn();
					int sr = r.getStartRow();
					int ec = r.getEndColumn();
					int er = r.getEndRow();
					if (sc < left) left = sc;
					if (sr < top) top = sr;
					if (ec > right) right = ec;
					if (er > bottom) bottom = er;
					// Width and height are inclusive counts: columns 2 to 4 give a width of 3.
					sheet.putLinkedText(sc, sr, ec - sc + 1, er - sr + 1, chartCode);
					sheet.setRangeFlags(sc, sr, ec, er, 16777216L);
				}
			}
			// 刷新
			RangeRefresher.refresh(master.getWorkbook(), sheet, top, left, bottom, right);
			// Type 1 instead hands the whole range list and the clip to
			// LinkDataBuilder.updateLinks for this one sheet.
			if (getType() == 1 && obj instanceof ClipItem) {
				// 更新链接数据
				ClipItem toUpdate = (ClipItem) handle.getData();
				// 工作表id数组
				int[] oldIds = { sheet.getId()};
				// 更新链接
				LinkDataBuilder.updateLinks(sheet.getBookModel(), oldIds, sheet, ranges, toUpdate);
			}
			for (i = 0; i < size; i++) {
				CellRange r = (CellRange) ranges.get(i);
				if (r != null) {
					IconSetEditor.repaint(r.getStartColumn(), r.getStartRow(), r.getColumnCount(), r.getRowCount(), sheet);
				}
			}
			return true;
		} finally {
			sheet.getBookModel().setAutoUpdate(saved);
		}
	}

	/**
	 * 创建链接的编辑任务
	 * @param obj Object
	 * @return EditAction
	 */
	@Override
	public EditAction createEditAction(Object obj) {
		Binder master = control.getBinderManager().getBinder(getTargetName());
		if (master == null) {
			return null;
		}
		if (master.getWorkbook() == null) {
			return null;
		}
		Sheet sheet = master.getWorkbook().getSheet(getSheetId());
		if (sheet == null) {
			return null;
		}
		if (sheet.getModel() == null) {
			return null;
		}
		// The slot is cleared before the edit is built, with this link as old value and null as
		// new, so undo restores it.
		sheet.getModel().setItem(79, getPosition(), null);
		return new LinkListEdit(sheet.getModel(), false, 79,
								     getPosition(), this, null);
	}

	@Override
	public void openAt(int col) {
		// activate runs before the index check, so it happens even for an index outside the list.
		activate(control);
		if (ranges == null || ranges.size() <= col || col < 0) {
			return;
		}
		CellRange r = (CellRange) ranges.get(col);
		SelectionPainter.select(control, getTargetName(), getSheetId(), r.getStartColumn(), r.getStartRow(), r.getColumnCount(), r.getRowCount());
	}
	
	/**
	 * 添加链接范围
	 * @param sc 起始列
	 * @param sr 起始行
	 * @param ec 终止列
	 * @param er 终止行
	 */
	public void addRange(int sc, int sr, int ec, int er) {
		// CellRange takes rows first; duplicates are detected with Vector.contains, which uses
		// CellRange.equals.
		if (ranges == null) {
			ranges = new Vector();
			ranges.add(new CellRange(sr, sc, er, ec));
		} else {
			CellRange range = new CellRange(sr, sc, er, ec);
			if (!ranges.contains(range)) {
				ranges.add(range);
			}
		}
	}
	
	/**
	 * 添加链接范围数组
	 * @param r CellRange[]
	 */
	public void addRanges(CellRange[] r) {
		if (r == null || r.length <= 0) {
			return;
		}
		if (ranges == null || ranges.size() <= 0) {
			if (ranges == null) {
				ranges = new Vector();
			}
			// Into an empty list, r is added from its last element to its first.
			for (int i = r.length - 1; i >= 0; i--) {
				ranges.add(r[i]);
			}
		} else { // 筛除已存在的
			int j;
			int[] i = new int[r.length];
			boolean flag = false;
			for (j = r.length - 1; j >= 0; j--) {
				if (!ranges.contains(r[j])) {
					// New elements are marked with index plus one so zero means already present: r
					// = [A, B, C] with B present gives [1, 0, 3], and C then A are added.
					i[j] = j + 1;
					if (!flag) {
						flag = true;
					}
				}
			}
			if (!flag) { // 没有要添加的
				return;
			}
			for (j = i.length - 1; j >= 0; j--) {
				if (i[j] > 0) {
					ranges.add(r[i[j] - 1]);
				}
			}
		}
	}
	
	/**
	 * 从链接范围中删除与指定范围相同的范围
	 * @param c 起始列
	 * @param r 起始行
	 * @param c1 终止列
	 * @param r1 终止行
	 */
	public void removeRange(int c, int r, int c1, int r1) {
		if (ranges == null) {
			return;
		}
		int i = ranges.size();
		Object temp;
		// Searches from the end and removes at most one match, the last one in the list.
		while (i-- > 0) {
			temp = ranges.elementAt(i);
			if (temp instanceof CellRange) {
				// matches takes start row, start column, end row, end column.
				if (((CellRange) temp).matches(r, c, r1, c1)) { // 删除此链接
					ranges.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * 清空范围
	 */
	public void clearRanges() {
		if (ranges == null || ranges.size() <= 0) {
			return;
		}
		ranges.removeAllElements();
	}
	
	/**
	 * 删除指定范围
	 * @param r CellRange[]
	 */
	public void removeRanges(CellRange[] r) {
		if (ranges == null || ranges.size() <= 0 || r == null || r.length <= 0) {
			return;
		}
		int index;
		for (int i = r.length - 1; i >= 0; i--) {
			// Each element of r removes the first equal entry, if there is one.
			index = ranges.indexOf(r[i]);
			if (index >= 0) {
				ranges.remove(index);
			}
		}
	}
	
	/**
	 * 取下与目标范围相交的链接范围，若取下链接后范围集合为空，则删除链接
	 * @param dragRange CellRange
	 * @return EditAction
	 */
	public EditAction detachOverlapping(CellRange dragRange) {
		ranges = getRanges();
		if (ranges == null || ranges.size() <= 0) {
			return null;
		}
		Binder master = control.getBinderManager().getBinder(getTargetName());
		if (master == null) {
			return null;
		}
		Sheet sheet = master.getWorkbook().getSheet(getSheetId());
		int i, size = ranges.size();
		// 取下链接的范围集合
		Vector links = new Vector();
		for (i = size - 1; i >= 0; i--) {
			CellRange r = (CellRange) ranges.get(i);
			// A range starting at the same top-left cell as dragRange stays, as does any range
			// that does not overlap it.
			if (dragRange.intersects(r)) { // 有相交
				if (!(dragRange.getStartColumn() == r.getStartColumn() && dragRange.getStartRow() == r.getStartRow())) { // 不是原范围
					// 剪切链接
					r = (CellRange) ranges.remove(i);
					if (r != null) {
						links.add(r);
					}
				}
			}
		}
		CompoundEdit action = null; // 编辑任务
		if (links.size() > 0) {
			action = new CompoundEdit();
			CellRange[] r = new CellRange[links.size()];
			links.toArray(r);
			// The last flag tells the apply action whether any ranges remain.
			DoorApplyAction apply
					= new DoorApplyAction(sheet.getModel(),
							getPosition(), r, false, ranges.size() == 0);
			action.addEdit(apply);
			links.clear();
		}
		// With every range detached, the link is also removed from the source workbook's link
		// manager when that workbook is open.
		if (ranges.size() == 0) {
			master = control.getBinderManager().getBinder(getSourceName());
			if (master != null) { // 删除链接
				if (action == null) {
					action = new CompoundEdit();
				}
				action.addEdit(master.getLinkManager().removeLink(this));
			}
		}
		if (action != null) {
			action.end();
			return action;
		}
		return null;
	}
	
	/**
	 * 断开链接
	 */
	@Override
	public void unlink(int index) {
        CommandRunner.run(removeRangeAt(index), binder.getWorkbook(), "\u65ad\u5f00\u94fe\u63a5");
	}

	/**
	 * 从范围列表移除指定序列的范围
	 * @param index int
	 */
	public EditAction removeRangeAt(int index) {
		if (ranges == null || index >= ranges.size() || index < 0) {
			return null;
		}
		Binder master = control.getBinderManager().getBinder(getTargetName());
		if (master == null) {
			return null;
		}
		Sheet sheet = master.getWorkbook().getSheet(getSheetId());
		// The range is read and the apply edit built before it leaves the list, so these steps
		// cannot be reordered.
		CellRange r = (CellRange) ranges.get(index);
		CompoundEdit action = new CompoundEdit();
		// 拆除链接
		DoorApplyAction unlink =
				new DoorApplyAction(sheet.getModel(), getPosition(),
						new CellRange[] { r }, false);
		action.addEdit(unlink);
		// 同步移除链接在链接表的对应元素。
		ranges.remove(index);
		// 链接范围全删，则删除链接对象
		if (ranges.size() == 0) {
			LinkFactory factory = master.getWorkbook().getLinkFactory();
			// 删除此链接
			action.addEdit(factory.removeRangeLink(this));
		}
		action.end();
		return action;
	}
	
	/**
	 * 断开指定范围对应的链接
	 * @param range CellRange
	 */
	public boolean unlinkRange(CellRange range) {
		if (ranges == null || ranges.size() <= 0) {
			return false;
		}
		// Stops at the first intersecting range and runs its removal as a command at once.
		for (int i = 0; i < ranges.size(); i++) {
			CellRange r = (CellRange) ranges.get(i);
			if (r.intersects(range)) { // 删除此链接
				this.unlink(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 删除与指定范围对应的链接
	 * @param range CellRange
	 * @return EditAction
	 */
	public EditAction unlinkMatching(CellRange range) {
		// Always returns a compound edit, empty when nothing intersects; at most the first
		// intersecting range is removed.
		CompoundEdit action = new CompoundEdit();
		if (ranges == null || ranges.size() <= 0) {
			return action;
		}
		int size = ranges.size();
		for (int i = 0; i < size; i++) {
			CellRange r = (CellRange) ranges.get(i);
			// 有相交范围
			if (r.intersects(range)) { // 删除此链接
				action.addEdit(this.removeRangeAt(i));
				break;
			}
		}
		action.end();
		return action;
	}
	
	@Override
	public int rangeCount() {
		return ranges == null ? 0 : ranges.size();
	}
	
	/**
	 * Compares the handle's source name, source id and the handle's type against type, not this
	 * link's own type.
	 */
	public boolean matches(LinkHandle handle, int type) {
		if (handle == null) {
			return false;
		}
		if (handle.getSourceName().equals(this.getSourceName())) {
			if (handle.getSourceId() == this.getSourceId()) {
				if (handle.getType() == type) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public EditAction createRemoveCommand() {
		return null;
	}

	public void connect(Binder bindBook, boolean realConnect) {
		Binder source = control.getBinderManager()
				.getBinder(this.getSourceName());
		if (source != null) {
			LinkHandle handle = source.getLinkManager()
					.getHandle(this, false);
			if (handle != null) {
				// The handle takes this link's type, then paste rewrites the linked cells from its
				// data.
				handle.setType(this.getType()); // 更新类型
				this.paste(handle); // 重新连接
			}
		}
	}

	public void release(Binder bindBook, boolean realRelease) {
	}
	
	/**
	 * 获取拖入单元格时的起始单元格（暂时无用）
	 * 
	 * @return CellRange
	 */
	public CellRange getAnchor() {
		return anchor;
	}

	/**
	 * 设置链接范围数组
	 * 
	 * @param vector Vector
	 */
	public void setRanges(final Vector vector) {
		ranges = vector;
	}

	/**
	 * 获取链接范围数组
	 * 
	 * @return Vector
	 */
	public Vector getRanges() {
		return ranges;
	}
	
	public CellRange[] getRangeArray() {
		// Returns null rather than an empty array when there are no ranges.
		if (ranges == null || ranges.size() <= 0) {
			return null;
		}
		CellRange[] r = new CellRange[ranges.size()];
		ranges.toArray(r);
		return r;
	}
	
	/**
	 * 返回0x310000，为区域链接
	 */
	@Override
	public int getLinkType() {
		return 0x310000;
	}
	
	@Override
	public void saveState(DocumentModel m, int first, int group) {
		// Only references are copied, so later changes to a CellRange are seen through savedRanges
		// as well.
		super.saveState(m, first, group);
		// 备份链接表，但不拷贝对象内容
		int size;
		if (ranges == null || (size = ranges.size()) <= 0) {
			// No ranges: no backup either, so an earlier one is not brought back on opening.
			this.savedRanges = null;
			return;
		}
		this.savedRanges = new CellRange[size];
		for (int i = 0; i < size; i++) {
			this.savedRanges[i] = (CellRange) ranges.get(i);
		}
	}

	@Override
	public void adjustAfterOpen(DocumentModel m, int mtd, int group) {
		super.adjustAfterOpen(m, mtd, group);
		// 从备份恢复链接表
		if (savedRanges == null || savedRanges.length <= 0) {
			return;
		}
		// A fresh Vector holds the restored ranges in their saved order.
		ranges = new Vector();
		for (int i = 0; i < savedRanges.length; i++) {
			ranges.add(savedRanges[i]);
		}
	}
	
	@Override
	public Object clone() {
		// With cloning disabled, the same instance is returned. A clone gets its own copy of the
		// ranges.
		if (LinkSettings.isCloneEnabled()) {
			RangeLink link = (RangeLink) super.clone();
			if (ranges != null) {
				Vector copy = new Vector();
				for (int i = 0; i < ranges.size(); i++) {
					copy.add(((CellRange) ranges.get(i)).clone());
				}
				link.setRangeVector(copy);
			}
			if (this.anchor != null) {
				link.anchor = (CellRange) this.anchor.clone();
			}
			return link;
		}
		return this;
	}
	
	public boolean hasSavedRanges() {
		if (savedRanges == null || savedRanges.length == 0) {
			return false;
		}
		return true;
	}

	@Override
	public void dispose() {
		// Clears all references after the superclass has disposed its own state.
		super.dispose();
		anchor = null;
		ranges = null;
		savedRanges = null;
		control = null;
	}
	
}
