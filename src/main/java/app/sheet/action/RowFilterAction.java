/*
 * Shifts the cell links and field links stored at a set of sheet indices when rows or columns
 * move, and records this as an undoable edit. The constructor reads each index's links into
 * snapshot lists and builds shifted copies with adjustCells and adjustFields. It writes the
 * shifted data through CellLinkHelper and FieldLinkHelper, then enables the links at each index.
 * The shift distance comes from shiftAmount, which counts the rows or columns of the moved ranges
 * that lie at or before a position. Its result depends on mode, descending and vertical. Undo
 * disables the links and writes back the unshifted lists. Redo writes the shifted lists again and
 * re-enables the links.
 */
package app.sheet.action;

import app.model.sheet.Workbook2;

import app.sheet.cells.CellLinkHelper;
import app.sheet.cells.FieldLink;
import app.sheet.cells.FieldLinkHelper;
import app.sheet.cells.SortListener;
import app.sheet.cells.ValidationRangeUtil;

import app.sheet.data.model.CellLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 行/列移动时调整链接区域的操作
 */
public class RowFilterAction extends emo.doors.undo.BaseEdit {

	/** 操作的表 */
	private Workbook2 sheet;
	/** 操作的索引数组 */
	private int[] indices;
	/** 操作的索引数 */
	private int indexCount;
	/** 移动受影响的区域 */
	private Vector ranges;


	/** 行/列移动所受的影响区域种类 */
	private int mode;
	/** 是否存在越界的区域 */
	private boolean overflowed;


	/** true: 只统计覆盖该区域行/列范围的移动区域 (mode = 2) */
	private boolean fullRange;
	/** true: 向右/下移动, false: 向左/上移动 */
	private boolean descending;
	/** true: 行移动, false: 列移动 */
	private boolean vertical;
	/** 操作级别 */
	private int level;
	/** 进行排序操作时使用的监听器 */
	private SortListener listener;


	/** 调整前的单元格链接区域 */
	private ArrayList[] unshiftedRanges;
	/** 调整后的单元格链接区域 */
	private ArrayList[] shiftedRanges;
	/** 调整前的域链接区域 */
	private ArrayList[] unshiftedLinks;
	/** 调整后的域链接区域 */
	private ArrayList[] shiftedLinks;

	/**
	 * 构造方法
	 * 
	 * @param sheet 操作的表
	 * @param indices 操作的索引数组
	 * @param ranges 移动受影响的区域, 不可为null
	 * @param fullRange true: 只统计覆盖该区域行/列范围的移动区域
	 * @param descending true: 向下/右移动, false: 向上/左移动
	 * @param vertical true: 移动行, false: 移动列
	 */
	public RowFilterAction(Workbook2 sheet, int[] indices, Vector ranges,
            boolean fullRange, boolean descending, boolean vertical) {
		this(sheet, indices, ranges, fullRange, descending, vertical, 1, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param sheet 操作的表
	 * @param indices 操作的索引数组
	 * @param ranges 移动受影响的区域, 不可为null
	 * @param fullRange true: 只统计覆盖该区域行/列范围的移动区域
	 * @param descending true: 向下/右移动, false: 向上/左移动
	 * @param vertical true: 移动行, false: 移动列
	 * @param level 操作级别
	 * @param listener 进行排序操作时使用的监听器
	 */
	public RowFilterAction(Workbook2 sheet, int[] indices, Vector ranges,
            boolean fullRange, boolean descending, boolean vertical,
            int level, SortListener listener) {
		this.sheet = sheet;
		this.indices = indices;
		this.fullRange = fullRange;
		this.descending = descending;
		this.vertical = vertical;
		// The moved ranges are cloned, so later edits to the caller's Vector do not change the
		// counts; the CellRange elements are shared.
		this.ranges = (Vector)ranges.clone();
		this.level = level;
		this.listener = listener;

		// All four arrays hold one list per index, at the same position as in indices; a slot is
		// null when that index has no links of that kind.
		indexCount = this.indices.length;
		unshiftedRanges = new ArrayList[indexCount];
		unshiftedLinks = new ArrayList[indexCount];
		shiftedRanges = new ArrayList[indexCount];
		shiftedLinks = new ArrayList[indexCount];

		// fullRange takes precedence: mode 2 shifts only ranges that lie within a moved range's
		// span, mode 0 shifts rows and mode 1 shifts columns.
		if (this.fullRange) {
			mode = 2;
		} else if (this.vertical) {
			mode = 0;
		} else {
			mode = 1;
		}
		// unshiftedRanges/unshiftedLinks keep the links as read from the sheet, and
		// shiftedRanges/shiftedLinks keep their shifted copies. The shifted copies are applied
		// here, so constructing the action performs the change, and redo repeats these same steps.
		buildSnapshots();
		// Using shiftedRanges both for keys and for ranges means each key, built from the shifted
		// first and last cells, receives the shifted range.
		restoreLinks(/*src*/shiftedRanges, /*dst*/shiftedRanges);
		applyLists(shiftedRanges, shiftedLinks, level);


		// 启用链接
        for (int i = indexCount - 1; i >= 0; i--) {
		    // Links are enabled only after all shifted data has been written.
		    app.sheet.data.ops.LinkManager.setLinksEnabled(sheet.getDocument().getSystem(), sheet.getName(),
		            this.indices[i], true);
        }
	}

	@Override
	public boolean undo() {
		super.undo();
		applyState(true);
		// Only undo notifies the sort listener, and only when one was given.
		if (listener != null) {
		    listener.setChanged(true);
		}
		return true;
	}

	@Override
	public boolean redo() {
		super.redo();
		applyState(false);
		return true;
	}

	/**
	 * 撤销或重做操作
	 * 
	 * @param undo true: 撤销, false: 重做
	 */
	private void applyState(boolean undo) {
        // Undo reverses the constructor's order: it disables links first and then writes the
        // unshifted data. Redo writes first and then enables links, as the constructor does.
        if (undo) {
            // 停用链接
            for (int i = indexCount - 1; i >= 0; i--) {
                app.sheet.data.ops.LinkManager.setLinksEnabled(sheet.getDocument().getSystem(), sheet.getName(),
                        this.indices[i], false);
            }
            // Keys come from the shifted cells in shiftedRanges, and the written ranges are the
            // original ones in unshiftedRanges.
            restoreLinks(/*src*/unshiftedRanges, /*dst*/shiftedRanges);
            applyLists(unshiftedRanges, unshiftedLinks, level);
        } else {
            restoreLinks(/*src*/shiftedRanges, /*dst*/shiftedRanges);
            applyLists(shiftedRanges, shiftedLinks, level);
            // 启用链接
            for (int i = indexCount - 1; i >= 0; i--) {
                app.sheet.data.ops.LinkManager.setLinksEnabled(sheet.getDocument().getSystem(), sheet.getName(),
                        indices[i], true);
            }
        }
	}

	/**
	 * 按 dst 中的单元格位置更新为 src 中的区域
	 * 
	 * @param src 提供区域的列表
	 * @param dst 提供单元格位置的列表
	 */
	private void restoreLinks(ArrayList[] src, ArrayList[] dst) {
        // For each index with cell links, builds a key from the type and first and last cells of
        // each dst entry. It writes the range of the src entry at the same position to that key.
        // The src and dst lists of an index must match in length and order; adjustCells keeps this
        // by mapping entries one to one. Entries are walked from the end.
        String sheetName = sheet.getName();
		for (int i = indexCount - 1; i >= 0; i--) {
			int idx = indices[i];
			ArrayList range = src[i];
			if (range != null) {
                ArrayList curRange = dst[i];
                for (int j = range.size() - 1; j >= 0; j--) {
                    CellLink cc = (CellLink)curRange.get(j);
                    String key = CellLinkHelper.cellKey(cc.getType(),
                            cc.getFirstCellRow(), cc.getFirstCellColumn(), cc.getLastCellRow(), cc.getLastCellColumn());
                    cc = (CellLink)range.get(j);
                    CellLinkHelper.updateRange(sheet.getDocument().getSystem(), sheetName,
                            idx, cc.getStartRow(), cc.getStartColumn(),
                            cc.getEndRow(), cc.getEndColumn(), key);
                }
			}
		}
	}

    /**
     * 按键值将链接对象放入HashMap中
     * 
     * @param array 链接对象列表
     * @param isCell true: 单元格链接, false: 域链接
     */
    private static HashMap indexByKey(ArrayList array, boolean isCell) {
        // Cell links are keyed by book name, index and start cell, and field links by index and
        // start cell. With duplicate keys, the entry nearest the start of the list wins, because
        // the loop runs backwards and later puts overwrite earlier ones.
        int count = array.size();
        HashMap map = new HashMap(count);
        for (int i = count - 1; i >= 0; i--) {
            Object obj = array.get(i);
            String key;
            if (isCell) {
                CellLink cc = (CellLink)obj;
                key = CellLinkHelper.rangeKey(cc.getBookName(), cc.getIndex(),
                        cc.getStartRow(), cc.getStartColumn());
            } else {
                FieldLink fl = (FieldLink)obj;
                key = FieldLinkHelper.fieldKey(fl.getIndex(),
                        fl.getStartRow(), fl.getStartColumn());
            }
            map.put(key, obj);
        }
        return map;
    }

	/**
	 * 应用链接列表
	 * 
	 * @param cellLinks 单元格链接列表
	 * @param fieldLinks 域链接列表
	 * @param level 操作级别
	 */
	private void applyLists(ArrayList[] cellLinks, ArrayList[] fieldLinks, int level) {
        // Each index's lists are keyed by indexByKey and passed with the given level; a null list
        // is skipped, so an index without links is left alone.
        String sheetName = sheet.getName();
		for (int i = indexCount - 1; i >= 0; i--) {
			int idx = indices[i];
			ArrayList range = cellLinks[i];
			if (range != null) {
			    CellLinkHelper.applyLinks(sheet.getDocument().getSystem(), sheetName, idx,
			            indexByKey(range, true), level);
			}
			range = fieldLinks[i];
			if (range != null) {
			    FieldLinkHelper.applyLinks(sheet.getDocument().getSystem(), sheetName, idx,
			            indexByKey(range, false), level);
			}
		}
	}

	/**
	 * 构建快照
	 */
	private void buildSnapshots() {
        // Reads each index's links as they are now; the shifted copies are made from these same
        // lists.
        String sheetName = sheet.getName();
		for (int i = indexCount - 1; i >= 0; i--) {
			int index = indices[i];

			// 取单元格链接区域
			int[] nr = (int[])sheet.getAttribute(index,
			        210, 14);
			if (nr != null) {
				ArrayList range = new ArrayList(3);
				for (int j = 0; j < nr.length; j++) {
					int[] ri = (int[])sheet.getAttributes(
					        index, nr[j])[0];
				    CellLink cc = new CellLink();
				    cc.setBookName(sheetName);
				    cc.setIndex(index);
				    cc.setType(ri[0]);
				    cc.setStartRow(ri[1]);
				    cc.setStartColumn(ri[2]);
				    cc.setEndRow(ri[3]);
				    cc.setEndColumn(ri[4]);
				    cc.setFirstCellRow(ri[5]);
				    cc.setFirstCellColumn(ri[6]);
				    cc.setLastCellRow(ri[7]);
				    cc.setLastCellColumn(ri[8]);
					range.add(cc);
				}
				// Without cell links both slots stay null, and restoreLinks and applyLists skip
				// them.
				this.unshiftedRanges[i] = range;
				// adjustCells works on clones, so unshiftedRanges keeps the values that undo needs.
				this.shiftedRanges[i] = adjustCells(range);
			} else {
				this.unshiftedRanges[i] = null;
				this.shiftedRanges[i] = null;
			}
			// 取域链接区域
			Object[] nl = sheet.getAttributes(index,
			        213);
			if (nl != null && nl.length != 0) {
				ArrayList range = new ArrayList(3);
				// The loop bound comes from the record's count, not from nl.length, and null slots
				// are skipped, so the list can be shorter than the count.
				int n = sheet.getRecord(index).getCount(213);
				for (int j = 0; j < n; j++) {
				    emo.doors.CellRange hl =
					        (emo.doors.CellRange)nl[j];
					if (hl != null) {
					    FieldLink fl = new FieldLink();
					    fl.setBookName(sheetName);
					    fl.setIndex(index);
					    fl.setStartRow(hl.getStartRow());
					    fl.setStartColumn(hl.getStartColumn());
					    fl.setEndRow(hl.getEndRow());
					    fl.setEndColumn(hl.getEndColumn());
						range.add(fl);
					}
				}
				this.unshiftedLinks[i] = range;
				// Field links have no first or last cell, so only their range is shifted.
				this.shiftedLinks[i] = adjustFields(range);
			} else {
				this.unshiftedLinks[i] = null;
				this.shiftedLinks[i] = null;
			}
		}
	}

	/**
	 * 调整单元格链接区域数组
	 * 
	 * @param ranges 要调整的链接区域数组
	 * @return 调整过后的单元格链接区域数组
	 */
	private ArrayList adjustCells(ArrayList ranges) {
		// Clones each link and shifts its first cell, its last cell only when the type is 2, and
		// its range. Each cell is wrapped in a one-cell CellRange so shiftRange can move it; the
		// new start of that range is the new cell. Example: rows move down by the moved range 3–5
		// in mode 0. A first cell at row 10 counts 3 rows and becomes row 13.
		int size = ranges.size();
		ArrayList nr = new ArrayList(size);
		for (int i = 0; i < size; i++) {
		    CellLink cc = (CellLink)
			        ((CellLink)ranges.get(i)).clone();
			int type = cc.getType();
			int r1 = cc.getFirstCellRow();
			int c1 = cc.getFirstCellColumn();
		    emo.doors.CellRange range = new emo.doors.CellRange(r1, c1, r1, c1);
			shiftRange(range); // 调整第一个单元格
			r1 = range.getStartRow();
			c1 = range.getStartColumn();
			cc.setFirstCellRow(r1);
			cc.setFirstCellColumn(c1);
			if (type == 2) {
	            r1 = cc.getLastCellRow();
	            c1 = cc.getLastCellColumn();
	            range = new emo.doors.CellRange(r1, c1, r1, c1);
	            shiftRange(range); // 调整最后一个单元格
	            r1 = range.getStartRow();
	            c1 = range.getStartColumn();
	            cc.setLastCellRow(r1);
	            cc.setLastCellColumn(c1);
			}
            // A range that cannot be shifted gets -1 in its row or column fields, as shiftRange
            // sets them.
            r1 = cc.getStartRow();
            c1 = cc.getStartColumn();
            int r2 = cc.getEndRow();
            int c2 = cc.getEndColumn();
            range = new emo.doors.CellRange(r1, c1, r2, c2);
            shiftRange(range); // 调整区域引用
            cc.setStartRow(range.getStartRow());
            cc.setStartColumn(range.getStartColumn());
            cc.setEndRow(range.getEndRow());
            cc.setEndColumn(range.getEndColumn());
			nr.add(cc);
		}
		return nr;
	}

	/**
	 * 调整域链接区域数组
	 * 
	 * @param ranges 要调整的链接区域数组
	 * @return 调整过后的域链接区域数组
	 */
	private ArrayList adjustFields(ArrayList ranges) {
		// Same as adjustCells but for whole ranges only; each link is cloned, so the unshifted
		// list is left as it was.
		int size = ranges.size();
		ArrayList nr = new ArrayList(size);
		for (int i = 0; i < size; i++) {
		    FieldLink fl = (FieldLink)
			        ((FieldLink)ranges.get(i)).clone();
			int r1 = fl.getStartRow();
			int c1 = fl.getStartColumn();
			int r2 = fl.getEndRow();
			int c2 = fl.getEndColumn();
		    emo.doors.CellRange range = new emo.doors.CellRange(r1, c1, r2, c2);
			shiftRange(range);
			fl.setStartRow(range.getStartRow());
			fl.setStartColumn(range.getStartColumn());
			fl.setEndRow(range.getEndRow());
			fl.setEndColumn(range.getEndColumn());
			nr.add(fl);
		}
		return nr;
	}

	/**
	 * 调整指定的单元格引用区域
	 * 
	 * @param r 要调整的单元格引用区域
	 */
	private void shiftRange(emo.doors.CellRange r) {
		// A negative start row or column marks a range already set to -1 by an earlier overflow,
		// and that range is left unchanged.
		int r1 = r.getStartRow();
		int c1 = r.getStartColumn();
		int r2 = r.getEndRow();
		int c2 = r.getEndColumn();
		if (r1 < 0 || c1 < 0) {
			return;
		}
		// The count methods only ever set overflowed, so it is reset here before each range is
		// counted.
		overflowed = false;
		switch (mode) {
		case 0: {
			// A range covering rows 0 to MAX_ROW spans the whole column and is not moved by a row
			// shift; case 1 treats full-width ranges the same way.
			if (r1 == 0 && r2 == ValidationRangeUtil.MAX_ROW) {
				return;
			}
			int shift = shiftAmount(r, true);
			if (!overflowed) {
				r.setStartRow(r1 + shift);
				r.setEndRow(r2 + shift);
			} else {
				// An overflowed range gets -1 in both row fields, which later shiftRange calls
				// skip.
				r.setStartRow(-1);
				r.setEndRow(-1);
			}
			break;
		}
		case 1: {
			if (c1 == 0 && c2 == ValidationRangeUtil.MAX_COLUMN) {
				return;
			}
			int shift = shiftAmount(r, true);
			if (!overflowed) {
				r.setStartColumn(c1 + shift);
				r.setEndColumn(c2 + shift);
			} else {
				r.setStartColumn(-1);
				r.setEndColumn(-1);
			}
			break;
		}
		case 2: {
			int shift = shiftAmount(r, true);
			// In mode 2 an overflow marks the rows with -1 whether rows or columns move. The
			// full-span check comes after counting.
			if (overflowed) {
				r.setStartRow(-1);
				r.setEndRow(-1);
			} else if (vertical) {
				if (r1 == 0 && r2 == ValidationRangeUtil.MAX_ROW) {
					return;
				}
				r.setStartRow(r1 + shift);
				r.setEndRow(r2 + shift);
			} else {
				if (c1 == 0 && c2 == ValidationRangeUtil.MAX_COLUMN) {
					return;
				}
				r.setStartColumn(c1 + shift);
				r.setEndColumn(c2 + shift);
			}
			break;
		}
		default: break;
		}
	}

	/**
	 * 计算范围受指定区域影响的总行/列数
	 * 
	 * @param range 指定的范围
	 * @param useFirst 使用范围的第一个单元格地址
	 * @return 影响的总行/列数
	 */
	private int shiftAmount(emo.doors.CellRange range, boolean useFirst) {
		// Returns the count from the method that matches mode, negated unless descending; an
		// unknown mode gives 0. Example: moving up, a range at rows 8–9 with the moved range 3–5
		// gets 3 from countRows and so shifts -3, to rows 5–6.
		int move = 0;
		switch (mode) {
		case 0:
			move = countRows(range, useFirst);
			break;
		case 1:
			move = countColumns(range, useFirst);
			break;
		case 2:
			if (vertical) {
				move = countRowsInside(range, useFirst);
			} else {
				move = countColumnsInside(range, useFirst);
			}
			break;
		default: break;
		}
		return descending ? move : -move;
	}

	/**
	 * 统计范围受多少行的影响
	 * 
	 * @param range 要统计的范围
	 * @return 范围所受到的影响行数
	 */
	private int countRows(emo.doors.CellRange range, boolean useFirst) {
		// Going down, every moved range that starts at or before the position adds its full row
		// count. Going up from the first cell, a moved range that starts at or before the position
		// and reaches the range's end row sets overflowed. A moved range that ends before the
		// position adds its full count, and one that contains the position adds only the rows
		// before it. From the last cell, a containing range adds the rows up to and including the
		// position.
		int r1;
		if (useFirst) {
			r1 = range.getStartRow();
		} else {
			r1 = range.getEndRow();
		}
		int step = 0;
		for (int i = 0, n = ranges.size(); i < n; i++) {
		    emo.doors.CellRange pr = (emo.doors.CellRange)ranges.elementAt(i);
			if (descending) {
				if (r1 >= pr.getStartRow()) {
					step += pr.getEndRow() - pr.getStartRow() + 1;
				}
			} else {
				if (useFirst) {
					if (r1 >= pr.getStartRow()) {
						if (range.getEndRow() <= pr.getEndRow()) {
							overflowed = true;
						} else if (r1 > pr.getEndRow()) {
							step += pr.getEndRow() - pr.getStartRow() + 1;
						} else {
							// Example: start row 4 and end row 7, moving up past 3–5: 7 > 5, so
							// there is no overflow, and 4 is not past 5, so step gains 4 - 3 = 1.
							step += r1 - pr.getStartRow();
						}
					}
				} else {
					if (r1 >= pr.getStartRow()) {
						if (r1 > pr.getEndRow()) {
							step += pr.getEndRow() - pr.getStartRow() + 1;
						} else {
							step += r1 - pr.getStartRow() + 1;
						}
					}
				}
			}
		}
		// A downward shift that would carry the position past MAX_ROW also overflows; the step is
		// still returned, but shiftRange ignores it.
		if (descending && r1 + step > ValidationRangeUtil.MAX_ROW) {
			overflowed = true;
		}
		return step;
	}

	/**
	 * 统计范围受多少列的影响
	 * 
	 * @param range 要统计的范围
	 * @return 范围所受到的影响列数
	 */
	private int countColumns(emo.doors.CellRange range, boolean useFirst) {
		// Column version of countRows, with the same rules applied to start and end columns and
		// the MAX_COLUMN limit.
		int c1;
		if (useFirst) {
			c1 = range.getStartColumn();
		} else {
			c1 = range.getEndColumn();
		}
		int step = 0;
		for (int i = 0, n = ranges.size(); i < n; i++) {
		    emo.doors.CellRange pr = (emo.doors.CellRange)ranges.elementAt(i);
			if (descending) {
				if (c1 >= pr.getStartColumn()) {
					step += pr.getEndColumn() - pr.getStartColumn() + 1;
				}
			} else {
				if (useFirst) {
					if (c1 >= pr.getStartColumn()) {
						if (range.getEndColumn() <= pr.getEndColumn()) {
							overflowed = true;
						} else if (c1 > pr.getEndColumn()) {
							step += pr.getEndColumn() - pr.getStartColumn() + 1;
						} else {
							step += c1 - pr.getStartColumn();
						}
					}
				} else {
					if (c1 >= pr.getStartColumn()) {
						if (c1 > pr.getEndColumn()) {
							step += pr.getEndColumn() - pr.getStartColumn() + 1;
						} else {
							step += c1 - pr.getStartColumn() + 1;
						}
					}
				}
			}
		}
		if (descending && c1 + step > ValidationRangeUtil.MAX_COLUMN) {
			overflowed = true;
		}
		return step;
	}

	/**
	 * 统计行受多少行的影响
	 * 
	 * @param range 要统计所受到影响行数的范围
	 * @return 行所受到的影响行数
	 */
	private int countRowsInside(emo.doors.CellRange range, boolean useFirst) {
		// Same as countRows, except a moved range counts only when the range's columns lie within
		// that moved range's columns.
		int r1;
		if (useFirst) {
			r1 = range.getStartRow();
		} else {
			r1 = range.getEndRow();
		}
		int step = 0;
		for (int i = 0, n = ranges.size(); i < n; i++) {
		    emo.doors.CellRange pr = (emo.doors.CellRange)ranges.elementAt(i);
			if (descending) {
				if (r1 >= pr.getStartRow() && range.getStartColumn() >= pr.getStartColumn()
						&& range.getEndColumn() <= pr.getEndColumn()) {
					step += pr.getEndRow() - pr.getStartRow() + 1;
				}
			} else {
				if (useFirst) {
					if (r1 >= pr.getStartRow() && range.getStartColumn() >= pr.getStartColumn()
							&& range.getEndColumn() <= pr.getEndColumn()) {
						if (range.getEndRow() <= pr.getEndRow()) {
							overflowed = true;
						} else if (r1 > pr.getEndRow()) {
							step += pr.getEndRow() - pr.getStartRow() + 1;
						} else {
							step += r1 - pr.getStartRow();
						}
					}
				} else {
					if (r1 >= pr.getStartRow() && range.getStartColumn() >= pr.getStartColumn()
							&& range.getEndColumn() <= pr.getEndColumn()) {
						if (r1 > pr.getEndRow()) {
							step += pr.getEndRow() - pr.getStartRow() + 1;
						} else {
							step += r1 - pr.getStartRow() + 1;
						}
					}
				}
			}
		}
		if (descending && r1 + step > ValidationRangeUtil.MAX_ROW) {
			overflowed = true;
		}
		return step;
	}

	/**
	 * 统计列受多少列的影响
	 * 
	 * @param range 要统计所受到影响列数的范围
	 * @return 列所受到的影响列数
	 */
	private int countColumnsInside(emo.doors.CellRange range, boolean useFirst) {
		// Same as countColumns, except a moved range counts only when the range's rows lie within
		// that moved range's rows.
		int c1;
		if (useFirst) {
			c1 = range.getStartColumn();
		} else {
			c1 = range.getEndColumn();
		}
		int step = 0;
		for (int i = 0, n = ranges.size(); i < n; i++) {
		    emo.doors.CellRange pr = (emo.doors.CellRange)ranges.elementAt(i);
			if (descending) {
				if (c1 >= pr.getStartColumn() && range.getStartRow() >= pr.getStartRow()
						&& range.getEndRow() <= pr.getEndRow()) {
					step += pr.getEndColumn() - pr.getStartColumn() + 1;
				}
			} else {
				if (useFirst) {
					if (c1 >= pr.getStartColumn() && range.getStartRow() >= pr.getStartRow()
							&& range.getEndRow() <= pr.getEndRow()) {
						if (range.getEndColumn() <= pr.getEndColumn()) {
							overflowed = true;
						} else if (c1 > pr.getEndColumn()) {
							step += pr.getEndColumn() - pr.getStartColumn() + 1;
						} else {
							step += c1 - pr.getStartColumn();
						}
					}
				} else {
					if (c1 >= pr.getStartColumn() && range.getStartRow() >= pr.getStartRow()
							&& range.getEndRow() <= pr.getEndRow()) {
						if (c1 > pr.getEndColumn()) {
							step += pr.getEndColumn() - pr.getStartColumn() + 1;
						} else {
							step += c1 - pr.getStartColumn() + 1;
						}
					}
				}
			}
		}
		if (descending && c1 + step > ValidationRangeUtil.MAX_COLUMN) {
			overflowed = true;
		}
		return step;
	}
}
