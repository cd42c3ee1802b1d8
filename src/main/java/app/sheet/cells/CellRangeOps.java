/*
 * Static helpers that keep cell-anchored objects and their comment records in step with cell
 * edits. Cells refer to objects through two id attributes, 32716 and 32709. removeMarkedObjects
 * walks a range, deletes each referenced object through the sheet extension and clears those
 * attributes; clearRange, removeObjects and the four collapse methods all reach it to build their
 * undo. The shift and collapse methods then rewrite the stored comment row and column on each
 * object, and the row or column span of each CommentRecord found through property 16249, by a
 * signed amount. Lookups such as getCommentId read the same two attributes, 32716 first.
 */
package app.sheet.cells;

import app.model.sheet.CellEntry;
import app.model.sheet.CommentRecord;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.action.CellHighlight;
import app.sheet.action.PointChange;
import app.sheet.action.RangeMarker;
import app.sheet.object.comment.CommentPositioner;
import app.sheet.object.comment.SheetExtension;
import app.sheet.render.RangeRenderer;
import app.ui.core.view.ViewRefresher;
import app.util.IdCheck;

import emo.doors.CellRange;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.Edit;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.AttributeCell;
import emo.ss1.check.RangeCheck;
import emo.ss1.iter.CellIterator;

import java.util.Vector;

/**
 * Holds no state; every method is static and works only on the sheet or workbook passed in.
 */
public class CellRangeOps {
	
	/**
	 * 设置单元格的标记属性
	 * @param wb
	 * @param index
	 * @param row
	 * @param col
	 * @param type
	 * @return 可撤销的编辑
	 */
	public static Edit markCellBlock(Workbook2 wb, int index, int row, int col, int type)
	{
		Sheet sheet = wb.getSheetAt(index);
		// The marker spans the single cell (row, col) to (row, col) and is built before
		// setCellAttribute runs, so anything it reads from the sheet at construction is the value
		// before type is written; the returned edit is this marker alone.
		Edit undo = new RangeMarker(sheet, row, col, row, col, 32716, 1);
		sheet.setCellAttribute(row, col, 32716,type,
                1);
		return undo;
	}
	
	public static Edit removeObjects(Workbook2 wb, Vector vecRanges)
    {
        // Applies every range in vecRanges to every sheet, walking sheet indices and ranges from
        // last to first, and gathers each clearRange result into this one compound edit.
        CompoundEdit undo = new CompoundEdit();

        int[] indices = wb.getSheetIndices();
        int off = indices.length;
        while(off-->0)
        {
            Sheet sheet = wb.getSheetByIndex(indices[off]);
            int ir = vecRanges.size();
            while (ir-->0) {
                undo.addEdit(clearRange(sheet,(CellRange)vecRanges.get(ir)));
            }
            // Set on each visited sheet whether or not any of its ranges held an object.
            sheet.setDirtyFlags(4L);
        }
        // Nothing was gathered, so the view is not refreshed and the edit is never closed; callers
        // get null instead of an empty edit.
        if(undo.isEmpty())
            return null;

        ViewRefresher.refresh(wb.getDocument().getController());
        undo.end();

        return undo;
    }
	
	/**
	 * Returns null without touching the sheet when RangeCheck reports the range blocked; otherwise
	 * the returned undo comes from removeMarkedObjects.
	 */
	public static Edit clearRange(Sheet sheet, CellRange range){
        int startrow = range.getStartRow();
        int startcol = range.getStartColumn();
        int endrow = range.getEndRow();
        int endcol = range.getEndColumn();
        if (RangeCheck.isBlocked(sheet, startrow, startcol, endrow, endcol, 8192, true, false)) {
			return null;
		}
        // opt 5 has bit 4 set, so an undo is recorded, and the whole value 5 is passed on to the
        // attribute resets.
        Edit undo = removeMarkedObjects(sheet, startrow, startcol, endrow, endcol, 5);
        // Width and height are inclusive counts, e.g. rows 2 to 5 give a height of 4.
        RangeRenderer.invalidate(startrow, startcol, endrow - startrow + 1, endcol - startcol + 1, sheet);
        return  undo;
    }
	
	/**
	 * Returns null when bit 4 of opt is clear, otherwise the closed compound edit, which may hold
	 * no steps if no cell carried a valid id. The full opt value, not just bit 4, goes on to
	 * CellHighlight and resetCellAttribute.
	 */
	public static Edit removeMarkedObjects(Sheet sheet,
            int startrow, int startcol, int endrow, int endcol, int opt)
    {
		SheetExtension sext = sheet.getSheetExtension();
        CompoundEdit undo = null;
        // 位 4 表示需要记录撤销信息
        if((opt & 4) != 0)
            undo = new CompoundEdit();
        boolean hasobject = false;
        // The end bounds are clamped to what the sheet holds. For a multi-row range, endrow is
        // capped at getRowCount()-1 and endcol at getUsedColumnCount()-1, e.g. rows 0 to 50 on a
        // 20-row sheet stop at 19. For a single row, endrow is kept and endcol is capped at
        // getColumnCountInRow(startrow), e.g. endcol 100 on a row of 10 columns gives 10.
        CellIterator j = sheet.iterateCells(startrow, startcol, endrow == startrow ? endrow : Math.min(sheet.getRowCount() - 1, endrow), Math.min(startrow != endrow ? sheet.getUsedColumnCount() - 1 : sheet.getColumnCountInRow(startrow), endcol));
        while(j.hasNext())
        {
            CellEntry entry = j.next();
            int row = j.getRow();
            int col = j.getColumn();
            if(entry instanceof AttributeCell)
            {
            	int id = entry.getAttribute(32716);
                if(IdCheck.isValid(id))
                {
                	ISolidObject obj = sheet.getObjectById(id);
                    if(obj != null)
                    {
                        hasobject = true;
                        if(undo != null)
                        {
                            // Queued ahead of the removal step, so the compound edit lists the
                            // cell change before the object change.
                            undo.addEdit(new CellHighlight(sheet, row, col,
                                    32716, opt));
                            undo.addEdit(sext.removeObject(obj,
                                    0));
                        } else
                        {
                            sext.removeObject(obj, 0);
                        }
                    }
                    // Reset even when no object with that id exists, so a stale id is cleared
                    // without setting hasobject.
                    sheet.resetCellAttribute(row, col, 32716, opt);
                } else
                if(IdCheck.isValid(entry.getAttribute(32709)))
                {
                    if(undo != null)
                        undo.addEdit(new CellHighlight(sheet, row, col,
                                32709));
                    sheet.resetCellAttribute(row, col,
                            32709, opt);
                    hasobject = true;
                }
            }
        }
        if(hasobject)
        {
            sheet.setDirtyFlags(131072L);
            // Once no comments remain, actions 389 and 410 are disabled and commentsShown is
            // cleared; while comments remain, these are left as they are.
            if(!hasComments(sheet))
			{
				sheet.getDocument().getController()
						.getActionManager()
						.setEnabled(389,
								false);
				sheet.getDocument().getController()
						.getActionManager()
						.setEnabled(410,
								false);
				
				sheet.getDocument().getController().getState().commentsShown = false;
			}
        }
        if(undo != null)
            undo.end();
        return undo;
    }

    /**
     * Moves the stored position of each object and comment record in rows start through the last
     * used row by offset rows, keeping the column. Only objects and records are updated, and the
     * method always returns null, so no undo step is recorded.
     */
    public static Edit shiftRowsDown(Sheet sheet, int start, int offset)
    {
		SheetExtension sext = sheet.getSheetExtension();
		//如果工作簿属性中没有批注，则不更改位置
		boolean tableBased = sheet.getWorkbook().getSettings().isTableBased();
		int commentTable = sheet.getWorkbook()
				.getNamedTable(0).getIndex(20);
		// In table-based mode the update is skipped only when commentTable is below zero and there
		// are also no comment objects; otherwise it is skipped whenever there are no comment
		// objects. The same guard opens each shift and collapse method.
		if (tableBased) {
			if (commentTable < 0 && sext.getCommentObjects() == null) {
				return null;
			}
		}else
		if (sext.getCommentObjects() == null) {
			return null;
		}
        int total = sheet.getUsedRowCount();
        for(int row = start; row < total; row++)
        {
            int colnum = sheet.getColumnCountInRow(row);
            for(int col = 0; col < colnum; col++)
            {
            	ISolidObject obj = sheet.getObjectAt(row, col);
                if(obj != null)
                {
                    obj.setCommentRow(row + offset);
                    obj.setCommentColumn(col);
                }
                // A negative index means the cell has no record; otherwise it is the index passed
                // to getRecord(0, 20, pi).
                int pi = sheet.getPropertyIndex(row, col, 16249);
                if(pi >= 0)
                {
                    CommentRecord rec = (CommentRecord)sheet.getWorkbook().getRecord(0, 20, pi);
                    if(rec != null)
                    {
                        CellRange range = rec.getRange();
                        // Both ends move by the same amount, so the span keeps its height; e.g.
                        // rows 4 to 6 with offset 2 become 6 to 8.
                        range.setStartRow(range.getStartRow() + offset);
                        range.setEndRow(range.getEndRow() + offset);
                        rec.setRange(range);
                    }
                }
            }

        }

        return null;
    }

    /**
     * Column counterpart of shiftRowsDown: every used row is scanned from column start up to
     * getColumnCount()-1, not the per-row count. Each object keeps its row, while its column and
     * its record's column span move by offset.
     */
    public static Edit shiftColumnsRight(Sheet sheet, int start, int offset)
    {
		SheetExtension sext = sheet.getSheetExtension();
		//如果工作簿属性中没有批注，则不更改位置
		boolean tableBased = sheet.getWorkbook().getSettings().isTableBased();
		int commentTable = sheet.getWorkbook()
				.getNamedTable(0).getIndex(20);
		if (tableBased) {
			if (commentTable < 0 && sext.getCommentObjects() == null) {
				return null;
			}
		}else
		if (sext.getCommentObjects() == null) {
			return null;
		}
        int rowNum = sheet.getUsedRowCount();
        int colNum = sheet.getColumnCount();
        for(int row = 0; row < rowNum; row++)
        {
            for(int col = start; col < colNum; col++)
            {
                ISolidObject obj = sheet.getObjectAt(row, col);
                if(obj != null)
                {
                    obj.setCommentRow(row);
                    obj.setCommentColumn(col + offset);
                }
                int pi = sheet.getPropertyIndex(row, col, 16249);
                if(pi >= 0)
                {
                    CommentRecord rec = (CommentRecord)sheet.getWorkbook().getRecord(0, 20, pi);
                    if(rec != null)
                    {
                        CellRange range = rec.getRange();
                        range.setStartColumn(range.getStartColumn() + offset);
                        range.setEndColumn(range.getEndColumn() + offset);
                        rec.setRange(range);
                    }
                }
            }

        }
        return null;
    }

    /**
     * Shifts by shift rows only the objects in the column band startcol to startcol+startwidth-1,
     * from startrow to the last used row. The parameter order, shift before startwidth, differs
     * from shiftColumnsInRange.
     */
    public static Edit shiftRowsInRange(Sheet sheet, int startrow,
            int startcol, int shift, int startwidth)
    {
		SheetExtension sext = sheet.getSheetExtension();
		//如果工作簿属性中没有批注，则不更改位置
		boolean tableBased = sheet.getWorkbook().getSettings().isTableBased();
		int commentTable = sheet.getWorkbook()
				.getNamedTable(0).getIndex(20);
		if (tableBased) {
			if (commentTable < 0 && sext.getCommentObjects() == null) {
				return null;
			}
		}else
		if (sext.getCommentObjects() == null) {
			return null;
		}
        int rowsnum = sheet.getUsedRowCount();
        for(int row = startrow; row < rowsnum; row++)
        {
            // Columns are visited right to left, e.g. startcol 2 and startwidth 3 give 4, 3, 2.
            for(int col = (startcol + startwidth) - 1; col >= startcol; col--)
            {
            	ISolidObject obj = sheet.getObjectAt(row, col);
                if(obj != null)
                {
                    obj.setCommentRow(row + shift);
                    obj.setCommentColumn(col);
                }
                int pi = sheet.getPropertyIndex(row, col, 16249);
                if(pi >= 0)
                {
                    CommentRecord rec = (CommentRecord)sheet.getWorkbook().getRecord(0, 20, pi);
                    if(rec != null)
                    {
                        CellRange range = rec.getRange();
                        range.setStartRow(range.getStartRow() + shift);
                        range.setEndRow(range.getEndRow() + shift);
                        rec.setRange(range);
                    }
                }
            }

        }
        return null;
    }

    /**
     * Row-band counterpart of shiftRowsInRange: rows startrow to startrow+startwidth-1 are walked
     * bottom-up. In each of them, every column from startcol to that row's column count has its
     * object and record moved right by shift.
     */
    public static Edit shiftColumnsInRange(Sheet sheet, int startrow,
            int startcol, int startwidth, int shift)
    {
		SheetExtension sext = sheet.getSheetExtension();
		//如果工作簿属性中没有批注，则不更改位置
		boolean tableBased = sheet.getWorkbook().getSettings().isTableBased();
		int commentTable = sheet.getWorkbook()
				.getNamedTable(0).getIndex(20);
		if (tableBased) {
			if (commentTable < 0 && sext.getCommentObjects() == null) {
				return null;
			}
		}else
		if (sext.getCommentObjects() == null) {
			return null;
		}
        for(int row = (startrow + startwidth) - 1; row >= startrow; row--)
        {
            int colnum = sheet.getColumnCountInRow(row);
            for(int col = startcol; col < colnum; col++)
            {
            	ISolidObject obj = sheet.getObjectAt(row, col);
                if(obj != null)
                {
                    obj.setCommentRow(row);
                    obj.setCommentColumn(col + shift);
                }
                int pi = sheet.getPropertyIndex(row, col, 16249);
                if(pi >= 0)
                {
                    CommentRecord rec = (CommentRecord)sheet.getWorkbook().getRecord(0, 20, pi);
                    if(rec != null)
                    {
                        CellRange range = rec.getRange();
                        range.setStartColumn(range.getStartColumn() + shift);
                        range.setEndColumn(range.getEndColumn() + shift);
                        rec.setRange(range);
                    }
                }
            }

        }
        return null;
    }

    /**
     * Handles deleting num rows at start. Marked objects in the deleted rows, across all used
     * columns, are removed with undo recorded, then each object below moves up by num; e.g. start
     * 5, num 2 removes rows 5 and 6, and an object at row 7 gets comment row 5. Only the removal
     * is in the returned edit.
     */
    public static Edit collapseRowsUp(Sheet sheet, int start, int num)
    {
		SheetExtension sext = sheet.getSheetExtension();
		//如果工作簿属性中没有批注，则不更改位置
		boolean tableBased = sheet.getWorkbook().getSettings().isTableBased();
		int commentTable = sheet.getWorkbook()
				.getNamedTable(0).getIndex(20);
		// When this guard returns early, nothing in the deleted band is removed either.
		if (tableBased) {
			if (commentTable < 0 && sext.getCommentObjects() == null) {
				return null;
			}
		}else
		if (sext.getCommentObjects() == null) {
			return null;
		}
        Edit undo = removeMarkedObjects(sheet, start, 0, (start + num) - 1,
                sheet.getUsedColumnCount() - 1, 4);
        int total = sheet.getUsedRowCount();
        for(int row = start + num; row < total; row++)
        {
            int colnum = sheet.getColumnCountInRow(row);
            for(int col = 0; col < colnum; col++)
            {
            	ISolidObject obj = sheet.getObjectAt(row, col);
                if(obj != null)
                {
                    obj.setCommentRow(row - num);
                    obj.setCommentColumn(col);
                }
                int pi = sheet.getPropertyIndex(row, col, 16249);
                if(pi >= 0)
                {
                    CommentRecord rec = (CommentRecord)sheet.getWorkbook().getRecord(0, 20, pi);
                    if(rec != null)
                    {
                        CellRange range = rec.getRange();
                        range.setStartRow(range.getStartRow() - num);
                        range.setEndRow(range.getEndRow() - num);
                        rec.setRange(range);
                    }
                }
            }

        }

        return undo;
    }

    /**
     * Column counterpart of collapseRowsUp: marked objects in columns start to start+num-1 are
     * removed across rows 0 to getRowCount()-1, then in each used row the columns from start+num
     * move left by num.
     */
    public static Edit collapseColumnsLeft(Sheet sheet, int start, int num)
    {
		SheetExtension sext = sheet.getSheetExtension();
		//如果工作簿属性中没有批注，则不更改位置
		boolean tableBased = sheet.getWorkbook().getSettings().isTableBased();
		int commentTable = sheet.getWorkbook()
				.getNamedTable(0).getIndex(20);
		if (tableBased) {
			if (commentTable < 0 && sext.getCommentObjects() == null) {
				return null;
			}
		}else
		if (sext.getCommentObjects() == null) {
			return null;
		}
        Edit undo = removeMarkedObjects(sheet, 0, start, sheet.getRowCount() - 1,
                (start + num) - 1, 4);
        int total = sheet.getUsedRowCount();
        for(int row = 0; row < total; row++)
        {
            int colnum = sheet.getColumnCountInRow(row);
            for(int col = start + num; col < colnum; col++)
            {
            	ISolidObject obj = sheet.getObjectAt(row, col);
                if(obj != null)
                {
                    obj.setCommentRow(row);
                    obj.setCommentColumn(col - num);
                }
                int pi = sheet.getPropertyIndex(row, col, 16249);
                if(pi >= 0)
                {
                    CommentRecord rec = (CommentRecord)sheet.getWorkbook().getRecord(0, 20, pi);
                    if(rec != null)
                    {
                        CellRange range = rec.getRange();
                        range.setStartColumn(range.getStartColumn() - num);
                        range.setEndColumn(range.getEndColumn() - num);
                        rec.setRange(range);
                    }
                }
            }

        }

        return undo;
    }

    /**
     * Removes the block of rows row to row+num-1 and columns column to column+width-1, then moves
     * up by num the objects in that same column band from row+num to the last used row. Objects
     * outside the band keep their positions.
     */
    public static Edit collapseRowsInRange(Sheet sheet, int row,
            int column, int num, int width)
    {
		SheetExtension sext = sheet.getSheetExtension();
		//如果工作簿属性中没有批注，则不更改位置
		boolean tableBased = sheet.getWorkbook().getSettings().isTableBased();
		int commentTable = sheet.getWorkbook()
				.getNamedTable(0).getIndex(20);
		if (tableBased) {
			if (commentTable < 0 && sext.getCommentObjects() == null) {
				return null;
			}
		}else
		if (sext.getCommentObjects() == null) {
			return null;
		}
        Edit undo = removeMarkedObjects(sheet, row, column, (row + num) - 1,
                (column + width) - 1, 4);
        int total = sheet.getUsedRowCount();
        for(int r = row + num; r < total; r++)
        {
            for(int col = (column + width) - 1; col >= column; col--)
            {
            	ISolidObject obj = sheet.getObjectAt(r, col);
                if(obj != null)
                {
                    obj.setCommentRow(r - num);
                    obj.setCommentColumn(col);
                }
                int pi = sheet.getPropertyIndex(r, col, 16249);
                if(pi >= 0)
                {
                    CommentRecord rec = (CommentRecord)sheet.getWorkbook().getRecord(0, 20, pi);
                    if(rec != null)
                    {
                        CellRange range = rec.getRange();
                        range.setStartRow(range.getStartRow() - num);
                        range.setEndRow(range.getEndRow() - num);
                        rec.setRange(range);
                    }
                }
            }
        }
        return undo;
    }
    
    
    /**
     * Removes the block of rows row to row+num-1 and columns column to column+width-1, then, only
     * within those rows, moves the objects right of the block left by width. E.g. row 3, num 2,
     * column 1, width 2 removes rows 3-4 and columns 1-2, and an object at (3, 5) gets comment
     * column 3.
     */
    public static Edit collapseColumnsInRange(Sheet sheet, int row,
            int column, int num, int width)
    {
		SheetExtension sext = sheet.getSheetExtension();
		//如果工作簿属性中没有批注，则不更改位置
		boolean tableBased = sheet.getWorkbook().getSettings().isTableBased();
		int commentTable = sheet.getWorkbook()
				.getNamedTable(0).getIndex(20);
		if (tableBased) {
			if (commentTable < 0 && sext.getCommentObjects() == null) {
				return null;
			}
		}else
		if (sext.getCommentObjects() == null) {
			return null;
		}
        Edit undo = removeMarkedObjects(sheet, row, column, (row + num) - 1,
                (column + width) - 1, 4);
        for(int r = (row + num) - 1; r >= row; r--)
        {
            int colnum = sheet.getColumnCountInRow(r);
            // col starts at column+width, the first column past the removed block.
            for(int col = column + width; col < colnum; col++)
            {
            	ISolidObject obj = sheet.getObjectAt(r, col);
                if(obj != null)
                {
                    obj.setCommentRow(r);
                    obj.setCommentColumn(col - width);
                }
                int pi = sheet.getPropertyIndex(r, col, 16249);
                if(pi >= 0)
                {
                    CommentRecord rec = (CommentRecord)sheet.getWorkbook().getRecord(0, 20, pi);
                    if(rec != null)
                    {
                        CellRange range = rec.getRange();
                        range.setStartColumn(range.getStartColumn() - width);
                        range.setEndColumn(range.getEndColumn() - width);
                        rec.setRange(range);
                    }
                }
            }

        }

        return undo;
    }
    
    
    /**
     * Returns null for a null workbook or sheet, a negative id, a sheet without extension, an
     * unknown id, or an object whose type is not 10. The workbook is only null-checked, never
     * read.
     */
    public static ISolidObject findTypedObject(Workbook2 wb, Sheet sheet, int id)
    {
        if(wb == null || sheet == null || id < 0)
            return null;
        SheetExtension sext = sheet.getSheetExtension();
        if(sext == null)
            return null;
        ISolidObject obj = sext.findObject(id);
        if(obj != null && obj.getObjectType() == 10)
            return obj;
        else
            return null;
    }
      
   /**
    * False when the sheet has no extension; removeMarkedObjects relies on this to decide whether
    * actions 389 and 410 stay enabled.
    */
   public static boolean hasComments(Sheet sheet){
	   if(sheet.getSheetExtension()!= null){
		   return sheet.getSheetExtension().hasComments();
	   }
	   return false;
   }
	
   public static Edit markObjectChanged(Sheet sheet, ISolidObject object)
   {
	   // Built before the flag is set, so the PointChange is created from the object in its
	   // unchanged state; the object is then repositioned at its own stored comment row and
	   // column, and this PointChange is returned as the undo.
	   PointChange undo = new PointChange(object);
       object.setCommentPointChange(true);
	   CommentPositioner.updatePosition(sheet, object, object.getCommentRow(), object.getCommentColumn());
       return undo;
   }
   
   /**
    * Resolves the sheet by index and tests it with isOccupiedAt.
    */
   public static boolean isOccupied(Workbook2 wb, int sheetIndex, int commentRow, int commentColumn)
   {
       return isOccupiedAt(wb.getSheetAt(sheetIndex), commentRow, commentColumn);
   }
   
   /**
    * True when the cell holds a valid id in either attribute that getCommentId checks.
    */
   public static boolean isOccupiedAt(Sheet sheet, int row, int column)
   {
       int commentIndex = findCommentIndex(sheet, row, column);
       if(commentIndex != -1)
           return true;
       return false;
   }
   
   public static int findCommentIndex(Sheet sheet, int row, int column)
   {
       CellEntry entry = sheet.getCellEntry(row, column);
       return getCommentId(entry);
   }
   
   /**
    * Attribute 32716 takes precedence, so a cell valid in both reports the 32716 id. Returns -1
    * for any entry that is not an AttributeCell, including null, since instanceof is false for
    * null, and when neither id is valid.
    */
   public static int getCommentId(CellEntry entry)
   {
       if(entry instanceof AttributeCell)
       {
    	   int id = entry.getAttribute(32716);
           if(IdCheck.isValid(id))
               return id;
           id = entry.getAttribute(32709);
           if(IdCheck.isValid(id))
               return id;
       }
       return -1;
   }

   /**
    * Same lookup as findCommentIndex, with the sheet addressed by workbook and index.
    */
   public static int findCommentIndexAt(Workbook2 wb, int sheetIndex, int commentRow, int commentColumn)
   {
       Sheet sheet = wb.getSheetAt(sheetIndex);
       return findCommentIndex(sheet, commentRow, commentColumn);
   }
}
