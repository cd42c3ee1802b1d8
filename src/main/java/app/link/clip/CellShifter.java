/*
 * Keeps the link records in a sheet's door table in step with inserted and deleted rows and
 * columns, and answers hit tests against them. All eight public insert and delete methods funnel
 * into shiftColumns or shiftRows. Each of those walks the table's CellLink entries stored under
 * 80, then its RangeLink entries stored under 79, moving or trimming ranges in place and
 * collecting undo records in one CompoundDoorsEdit that is ended before it is returned.
 * findDoorIndex is the lookup shared by isEmptyAt, containsDoor and deleteDoor, and clearRange
 * detaches links that overlap a cleared block.
 */
package app.link.clip;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.doors.CellRange;
import emo.doors.DocumentView;
import emo.doors.DoorTable;
import emo.doors.edit.CompoundDoorsEdit;
import emo.doors.edit.DoorsEdit;
import emo.system.MessageBox;
import emo.system.link.base.LinkManager;
import emo.system.link.manager.LinkStatus;
import emo.system.link.manager.LinkUtil;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class CellShifter
{
    /**
     * True unless findDoorIndex finds a range link whose ranges touch the single cell at col, row.
     * findDoorIndex only returns indexes of RangeLink objects, so a found index means a link
     * covers the cell.
     */
    public static boolean isEmptyAt(Sheet sheet,int col,int row)
    {
        int pos;
        RangeLink rangeLink;
        
        pos = findDoorIndex(sheet, col, row, 1, 1);
        if(pos < 0) return true;
        rangeLink = (RangeLink)sheet.getDoorTable().get(79, pos);
        if(rangeLink == null) return true;
        
        return false;
    }
    
    /**
     * Returns false only when deleteDoor answers 2. With disp false, that is every case where a
     * link covers the cell. With disp true, the answer is the dialog's return value or -1, and a
     * cell with no link gives -1, so it counts as rejected.
     */
    public static boolean isRejected(Sheet sheet,int col,int row,boolean disp)
    {
        if(deleteDoor(sheet, col, row, disp, true) != 2) return true;        
        return false;
    }
    
    /**
     * Looks up the range link covering one cell and acts on it according to disp and ask; returns
     * -1 when no link covers the cell.
     */
    public static int deleteDoor(Sheet sheet,int col,int row,boolean disp,boolean ask)
    {
        int pos, opt;
        RangeLink rangeLink;
        
        pos = findDoorIndex(sheet, col, row, 1, 1);
        if(pos < 0) return -1;

        rangeLink = (RangeLink)sheet.getDoorTable().get(79, pos);
        if(rangeLink == null) return -1;
        
        // Only this branch removes the link, and both of its arms return, so the block after it
        // runs only when disp is false.
        if(disp)
        {
            if(ask)
            {
                // The dialog's return value goes straight back to the caller; only an answer of 0
                // removes the link and repaints the one-cell area.
                opt = MessageBox.show("w20430");
                if(opt == 0)
                {
                	IconSetEditor.removeLinkAt(sheet, col, row);                    
                    IconSetEditor.repaintCells(sheet.getSheetView(), sheet, col, row, 1, 1, false);
                }
                return opt;
            }
            else
            {
            	// Removes the link without a prompt and returns -1, the same value as the
            	// not-found case.
            	IconSetEditor.removeLinkAt(sheet, col, row);                
                IconSetEditor.repaintCells(sheet.getSheetView(), sheet, col, row, 1, 1, false);
                return -1;
            }
        }
        {
            // With disp false the link is kept: the view of its source is looked up by the link's
            // source name and asked to show the linked range.
            DocumentView view = LinkUtil.findView(sheet.getOwner().getDocument(), rangeLink.getSourceName());
            if(view != null)
            {
                try
                {
                    view.getLinkHandler().showRange(rangeLink, true);
                }
                catch(Exception e)
                {
                	// A failure while showing the range is reported in a message box and
                	// swallowed, so the method still returns 2.
                	MessageBox.show("w10507");
                }
            }
            else
            {
            	// No view was found for the source, so a message carrying the source name is shown
            	// instead.
            	MessageBox.showMessage("w10685", rangeLink.getSourceName(),"");
            }
            // 2 means a link was found and this show path ran, whether or not showing succeeded;
            // isRejected depends on this value.
            return 2;
        }
    }
    
    /*
     * Returns the parts of the second rectangle that lie outside the first,
     * or null if the two rectangles do not intersect.
     */
    public static Rectangle[] subtractRect(int y1,int x1,int h1,int wh,
                                           int y2,int x2,int h2,int w2)
    {
        // Arguments come row-first (y, x, height, width) and are reordered here into
        // java.awt.Rectangle's (x, y, width, height).
        Rectangle rct1, rct2;
        
        rct1 = new Rectangle(x1, y1, wh, h1);
        rct2 = new Rectangle(x2, y2, w2, h2);
        
        // Rectangle.intersects needs a shared area, so rectangles that only touch at an edge give
        // null. Example: a first rectangle at x 0, y 0, 10 by 10, and a second at x 5, y 0, 10 by
        // 10 overlap, and the result is the one strip of the second lying right of the first: x
        // 10, y 0, width 5, height 10.
        if(rct1.intersects(rct2))
            return SwingUtilities.computeDifference(rct2, rct1);
        else
            return null;            
    }

    /**
     * True when any range link of a type other than 6 has a range intersecting the block of width
     * columns and height rows whose top-left cell is column x, row y.
     */
    public static boolean containsDoor(Sheet sheet, int x, int y, int width, int height)
    {
        return (findDoorIndex(sheet, x, y, width, height) == -1) ? false : true;
    }
    
    /**
     * Returns the table index of the first RangeLink under 79 with any range intersecting the
     * block, or -1. The index counts every entry, not only RangeLinks, so callers can pass it
     * straight back to get(79, pos). Example: x 3, y 2, width 1, height 1 tests only the cell at
     * row 2, column 3.
     */
    private static int findDoorIndex(Sheet sheet, int x, int y, int width, int height)
    {
        DoorTable doors;
        int count;
        Object object;
        RangeLink rangeLink;
        Vector v;
        int size;
        CellRange range, moveArea;
        
        doors = sheet.getDoorTable();
        count = doors.count(79);
        for(int i=0; i<count; i++)
        {
            object = doors.get(79, i);
            if((object instanceof RangeLink))
            {
                rangeLink = (RangeLink)object;
                // Links of type 6 are never matched, so they never mark a cell as occupied here.
                if(rangeLink.getType() == 6) continue;
                
                v = rangeLink.getRanges();                
                if(v != null && (size = v.size()) > 0)
                {
                    for(int j=0; j<size; j++)
                    {
                        range = (CellRange)v.get(j);
                        if(range == null) continue;
                        // CellRange takes top, left, bottom, right; width and height are counts,
                        // so the last column and row are x+width-1 and y+height-1.
                        moveArea = new CellRange(y, x, y+height-1, x+width-1);
                        if(range.intersects(moveArea))
                            return i;
                    }
                }
                
            }
        }
        
        return -1;
    }
    
    /**
     * Inserts num whole columns at col; num is passed to shiftColumns as the number of columns to
     * shift by.
     */
    public static DoorsEdit insertColumnsAt(Workbook2 workbook,
                                             Sheet sheet,
                                             int col,
                                             int num)
    {
        // Starting at row 0 with every row of the sheet makes the edit span every row. As a result,
        // each range passes the "edit covers the range's rows" test below.
        return shiftColumns(workbook, sheet, col, 0, num, Sheet.MAX_ROWS, true);
    }
    
    /**
     * Inserts num whole rows at row. The block starts at column 0 and spans every column, so every
     * range passes the column-coverage tests in shiftRows.
     */
    public static DoorsEdit insertRowsAt(Workbook2 workbook,
                                          Sheet sheet,
                                          int row,
                                          int num)
    {
        return shiftRows(workbook, sheet, 0, row, Sheet.MAX_COLUMNS, num, true);
    }
    
    /**
     * Argument order matters: num reaches shiftRows as the block's width in columns and height as
     * the number of rows shifted, so only links whose columns lie inside col..col+num-1 move.
     */
    public static DoorsEdit insertRows(Workbook2 workbook,
                                Sheet sheet,
                                int col,
                                int row,
                                int num,
                                int height)
    {
        return shiftRows(workbook, sheet, col, row, num, height, true);
    }
    
    /**
     * num is the number of columns shifted and height the number of rows the block spans from row;
     * only links whose rows lie inside that span move.
     */
    public static DoorsEdit insertColumns(Workbook2 workbook,
                                   Sheet sheet,
                                   int col,
                                   int row,
                                   int num,
                                   int height)
    {
        return shiftColumns(workbook, sheet, col, row, num, height, true);
    }
    
    /**
     * Deletes num whole columns at col, across every row.
     */
    public static DoorsEdit deleteColumnsAt(Workbook2 workbook,
                                             Sheet sheet,
                                             int col,
                                             int num)
    {
        return shiftColumns(workbook, sheet, col, 0, num, Sheet.MAX_ROWS, false);
    }
    
    /**
     * Deletes num whole rows at row, across every column.
     */
    public static DoorsEdit deleteRowsAt(Workbook2 workbook,
                                          Sheet sheet,
                                          int row,
                                          int num)
    {
        return shiftRows(workbook, sheet, 0, row, Sheet.MAX_COLUMNS, num, false);
    }
    
    /**
     * As in insertRows, num is the block's column span and height the number of rows removed.
     */
    public static DoorsEdit deleteRows(Workbook2 workbook,
                                Sheet sheet,
                                int col,
                                int row,
                                int num,
                                int height)
    {
        return shiftRows(workbook, sheet, col, row, num, height, false);
    }
    
    /**
     * As in insertColumns, num is the number of columns removed and height the row span.
     */
    public static DoorsEdit deleteColumns(Workbook2 workbook,
                                   Sheet sheet,
                                   int col,
                                   int row,
                                   int num,
                                   int height)
    {
        return shiftColumns(workbook, sheet, col, row, num, height, false);
    }

    /**
     * Moves or trims the column extents of cell links and range links for a block of width columns
     * from col and height rows from row; increase true inserts, false deletes. A range changes
     * only when the block spans all its rows, and ranges lying wholly left of the block are
     * skipped. Every change is recorded in the returned compound edit.
     */
    private static DoorsEdit shiftColumns(Workbook2 workbook,
                                          Sheet sheet,
                                          int col,
                                          int row,
                                          int width,
                                          int height,
                                          boolean increase)
    {
        DoorTable doors;
        int count;
        Object object;
        CompoundDoorsEdit cmdCompose;
        LinkFactory factory;
        CellRange range, oldRange;
        int left, right, top, bottom;
        int insertLeft, insertTop, insertRight, insertBottom;
        
        // Busy is set for both passes and cleared only after the range-link pass finishes.
        LinkStatus.setBusy(true);
        doors = sheet.getDoorTable();
        
        factory = workbook.getLinkFactory();
        cmdCompose = new CompoundDoorsEdit();
        
        // 테이블
        count = doors.count(80);
        for (int i = 0; i < count; i++)
        {
            object = doors.get(80, i);
            if(!(object instanceof CellLink)) continue;
            
            CellLink cellLink = (CellLink)object;
            
            oldRange = cellLink.getRange();
            // The change goes to a clone so that oldRange stays intact for the LinkChange undo
            // record.
            range = (CellRange)oldRange.clone();
            
            left = range.getLeft();
            top = range.getTop();
            right = range.getRight();
            bottom = range.getBottom();
            
            insertLeft   = col;
            insertTop    = row;
            insertRight  = col + width - 1;
            insertBottom = row + height - 1;
            
            // A block starting right of the range's last column leaves the range unchanged.
            if(insertLeft > right) continue;
            
            // 全局增删
            if(insertLeft <= left && insertTop <= top &&
              insertBottom >= bottom)
            {
                // Here the block starts at or left of the range's first column and spans all its
                // rows. An insert moves both edges right by width, so columns 5..9 with 2 columns
                // inserted at column 3 become 7..11.
                if(increase)
                {
                    range.setLeft(left + width);
                    range.setRight(right + width);
                }
                else
                {
                    // On delete, a block ending before the range slides the range left. A block
                    // ending inside the range keeps the surviving columns: range 5..9 with columns
                    // 3..6 deleted (col 3, width 4) becomes 3..5. A block reaching the range's
                    // last column or beyond removes the link.
                    if(insertRight < left)
                    {
                        range.setLeft(left - width);
                        range.setRight(right - width);
                    }
                    else if(insertRight < right)
                    {
                        range.setLeft(insertLeft);
                        range.setRight(right - width);
                    }
                    else
                    {
                        // A fully deleted cell link is removed through the factory and through its
                        // own remove command; continue skips the refresh and the LinkChange below.
                        cmdCompose.add(factory.removeCellLink(cellLink));
    					cmdCompose.add(cellLink.createRemoveCommand());
                        continue;
                    }
                }
            }

            // 中间增删
            else if(insertLeft > left && insertTop <= top &&
                    insertBottom >= bottom)
            {
                // Here the block starts inside the range. If it ends at or before right, an insert
                // widens the range by width and a delete narrows it by width, so 2..9 minus
                // columns 5..7 becomes 2..6. If it runs past right, a delete cuts the range to end
                // at insertLeft-1, so 2..9 minus 8..11 becomes 2..7.
                if(insertRight <= right)
                {
                    if(increase)
                        range.setRight(right + width);
                    else
                        range.setRight(right - width);
                }
                else
                {
                    if(increase)
                        range.setRight(right + width);
                    else
                        range.setRight(insertLeft - 1);
                }
            }
            
            // Every cell link not skipped reaches this point and gets a LinkChange. That includes
            // links whose rows the block only partly covers, whose range is therefore unchanged.
            cellLink.setRange(range);
            
            // Cell links of type 9 are also refreshed through the link manager after their range
            // is set.
            if(cellLink.getType() == 9)
            {
                workbook.getOwner().getLinkManager().refresh(cellLink);
            }
            
            // The sheet index and the source name are passed as both the old and the new value, so
            // the record differs only in oldRange and range.
            cmdCompose.add(new LinkChange(
                workbook.getOwner().getDocument(),
                cellLink,
                oldRange, range,
                cellLink.getSheetIndex(),
                cellLink.getSheetIndex(),
                cellLink.getSourceName(),
                cellLink.getSourceName()));
        }
        
        // 区域
        count = doors.count(79);
        for (int i = 0; i < count; i++)
        {
            object = doors.get(79, i);
            if(!(object instanceof RangeLink)) continue;
            RangeLink rangeLink = (RangeLink)object;
            
            // The vector's CellRange objects are edited in place, so each is cloned into oldRanges
            // before its fields change. Because j counts down, oldRanges holds the clones in
            // reverse order.
            Vector ranges = rangeLink.getRanges();
            if(ranges != null && ranges.size() > 0)
            {
                Vector oldRanges = new Vector(ranges.size()); 
                boolean bChanged = false;
                // Backwards, so that a range removed in the loop does not skip the next one.
                for (int j = ranges.size() - 1; j >= 0; j--)
                {
                    range = (CellRange)ranges.get(j);
                    oldRanges.add((CellRange)range.clone());
                    
                    left   = range.getLeft();
                    right  = range.getRight();
                    top    = range.getTop();
                    bottom = range.getBottom();
                    
                    insertLeft   = col;
                    insertTop    = row;
                    insertRight  = col + width - 1;
                    insertBottom = row + height - 1;
                    
                    if(insertLeft > right) continue;
                    
                    // 全局增删
                    if(insertLeft <= left && insertTop <= top &&
                       insertBottom >= bottom)
                    {
                        // bChanged marks that either case touched a range; a link with no touched
                        // range skips the write-back below.
                        bChanged = true;
                        if(increase)
                        {
                            range.setLeft(left + width);
                            range.setRight(right + width);
                        }
                        else
                        {
                            if(insertRight < left)
                            {
                                range.setLeft(left - width);
                                range.setRight(right - width);
                            }
                            else if(insertRight < right)
                            {
                                range.setLeft(insertLeft);
                                range.setRight(right - width);
                            }
                            else
                            {
                                // A fully deleted range leaves the vector at once, and a
                                // LinkChange is recorded right away with the clones collected so
                                // far and a snapshot of the ranges that remain.
                                ranges.remove(range);
                                cmdCompose.add(new LinkChange(rangeLink, oldRanges,
                                                          (Vector)ranges.clone()));
                            }
                        }
                    }
                    // 中间增删
                    else if(insertLeft > left && insertTop <= top &&
                            insertBottom >= bottom)
                    {
                        bChanged = true;
                        if(insertRight <= right)
                        {
                            if(increase)
                                range.setRight(right + width);
                            else
                                range.setRight(right - width);
                        }
                        else
                        {
                            if(increase)
                                range.setRight(right + width);
                            else
                                range.setRight(insertLeft - 1);
                        }
                    }
                }
                
                if(!bChanged) continue;

                // When every range was deleted, the link's edit action with null and its removal
                // by the factory are recorded instead of a range update.
                if(ranges.size() == 0)
                {                    
                    // 撤销数据区域
                    cmdCompose.add(rangeLink.createEditAction(null));
                    cmdCompose.add(factory.removeRangeLink(rangeLink));
                }
                else
                {
                    // Otherwise the surviving ranges are written back, recorded against their old
                    // copies, and the link is stored again at the same index.
                    rangeLink.setRanges(ranges);
                    cmdCompose.add(new LinkChange(rangeLink, oldRanges, ranges));
                    doors.set(79, i, rangeLink);
                }
            }
            
        }

        LinkStatus.setBusy(false);
        
        cmdCompose.end();        
        return cmdCompose;
    }

    /**
     * Row counterpart of shiftColumns. It applies the same cases with top and bottom in place of
     * left and right and uses height as the shift amount; a range moves only when the block spans
     * all its columns. Unlike shiftColumns, each updated cell link is also stored back in the
     * table before its LinkChange is recorded.
     */
    private static DoorsEdit shiftRows(Workbook2 workbook,
                                        Sheet sheet,
                                        int col,
                                        int row,
                                        int width,
                                        int height,
                                        boolean increase)
    {        
        DoorTable doors;
        int count;
        Object object;
        CompoundDoorsEdit cmdCompose;
        LinkFactory factory;
        CellRange range, oldRange;
        int left, right, top, bottom;
        int insertLeft, insertTop, insertRight, insertBottom;
        
        LinkStatus.setBusy(true);
        
        doors = sheet.getDoorTable();
        cmdCompose = new CompoundDoorsEdit();
        factory = workbook.getLinkFactory();
        
        // 表
        count = doors.count(80);
        for (int i = 0; i < count; i++)
        {
            object = doors.get(80, i);
            
            if(!(object instanceof CellLink)) continue;
            CellLink cellLink = (CellLink)object;
            oldRange = cellLink.getRange();
            range = (CellRange)oldRange.clone();
            
            left = range.getLeft();
            top = range.getTop();
            right = range.getRight();
            bottom = range.getBottom();
            
            insertLeft   = col;
            insertTop    = row;
            insertRight  = col + width - 1;
            insertBottom = row + height - 1;
                       
            // A block starting below the range's last row leaves the range unchanged.
            if(insertTop > bottom) continue;

            if(insertTop <= top && insertLeft <= left &&
                    insertRight >= right)
            {
                // Example: rows 10..14 with 3 rows inserted at row 8 become 13..17.
                if(increase)
                {
                    range.setTop(top + height);
                    range.setBottom(bottom + height);
                }
                else
                {
                    // Deleting rows 8..11 (row 8, height 4) from 10..14 gives top 8 and bottom 10:
                    // the three surviving rows move up.
                    if(insertBottom < top)
                    {
                        range.setTop(top - height);
                        range.setBottom(bottom - height);
                    }
                    else if(insertBottom < bottom)
                    {
                        range.setTop(insertTop);
                        range.setBottom(bottom - height);
                    }
                    else
                    {
                        // Removal skips the write-back and the LinkChange.
                        cmdCompose.add(factory.removeCellLink(cellLink));
    					cmdCompose.add(cellLink.createRemoveCommand());
                        continue;
                    }
                }
            }
            else if(insertTop > top && insertLeft <= left &&
                    insertRight >= right)
            {
                // Example: rows 10..14 with height 3 at row 12 become 10..17 on insert and 10..11
                // on delete.
                if(insertBottom <= bottom)
                {
                    if(increase)
                        range.setBottom(bottom + height);
                    else
                        range.setBottom(bottom - height);
                }
                else
                {
                    // A delete from row 12 that runs past row 14 cuts the range to end at row 11.
                    if(increase)
                        range.setBottom(bottom + height);
                    else
                        range.setBottom(insertTop - 1);
                }
            }
            cellLink.setRange(range);
            
            if(cellLink.getType() == 9)
            {
                workbook.getOwner().getLinkManager().refresh(cellLink);
            }

            // Stores the updated link back at its index under 80.
            doors.set(80, i, cellLink);
            
            cmdCompose.add(new LinkChange(
                sheet.getOwner().getDocument(), cellLink, oldRange, range,
                cellLink.getSheetIndex(),
                cellLink.getSheetIndex(),
                cellLink.getSourceName(),
                cellLink.getSourceName()));
            
        }            
        
        // 数据区域
        count = doors.count(79);
        for (int i = 0; i < count; i++)
        {
            object = doors.get(79, i);
            if(!(object instanceof RangeLink)) continue;
            RangeLink rangeLink = (RangeLink)object;
                        
            Vector ranges = rangeLink.getRanges();
            if(ranges != null && ranges.size() > 0)
            {
                Vector oldRanges = new Vector(ranges.size());
                boolean bChanged = false;
                // Backwards, so that a range removed in the loop does not skip the next one.
                for (int j = ranges.size() - 1; j >= 0; j--)
                {
                    // The range is edited in place, so the clone taken here keeps its value from
                    // before the shift.
                    range = (CellRange)ranges.get(j);
                    oldRanges.add((CellRange)range.clone());
                    
                    left   = range.getLeft();
                    right  = range.getRight();
                    top    = range.getTop();
                    bottom = range.getBottom();
                    
                    insertLeft   = col;
                    insertTop    = row;
                    insertRight  = col + width - 1;
                    insertBottom = row + height - 1;
                                                 
                    if(insertTop > bottom) continue;
        
                    if(insertTop <= top && insertLeft <= left &&
                            insertRight >= right)
                    {
                        bChanged = true;
                        if(increase)
                        {
                            range.setTop(top + height);
                            range.setBottom(bottom + height);
                        }
                        else
                        {
                            if(insertBottom < top)
                            {
                                range.setTop(top - height);
                                range.setBottom(bottom - height);
                            }
                            else if(insertBottom < bottom)
                            {
                                range.setTop(insertTop);
                                range.setBottom(bottom - height);
                            }
                            else
                            {
                                // Removes the range by equality and records a LinkChange with the
                                // current snapshot at once.
                                ranges.remove(range);
                                cmdCompose.add(new LinkChange(rangeLink, oldRanges,
                                                          (Vector)ranges.clone()));
                            }
                        }
                    }
                    else if(insertTop > top && insertLeft <= left &&
                            insertRight >= right)
                    {
                        bChanged = true;
                        if(insertBottom <= bottom)
                        {
                            if(increase)
                                range.setBottom(bottom + height);
                            else
                                range.setBottom(bottom - height);
                        }
                        else
                        {
                            if(increase)
                                range.setBottom(bottom + height);
                            else
                                range.setBottom(insertTop - 1);
                        }
                    }
                }
                                
                if(!bChanged) continue;

                // With no ranges left, the link is dropped rather than updated.
                if(ranges.size() == 0)
                {
                    // 撤销数据区域
                    cmdCompose.add(rangeLink.createEditAction(null));
                    cmdCompose.add(factory.removeRangeLink(rangeLink));
                }
                else
                {
                    // The surviving ranges are written back, and the link is stored again at index
                    // i.
                    rangeLink.setRanges(ranges);
                    cmdCompose.add(new LinkChange(rangeLink, oldRanges, ranges));
                    doors.set(79, i, rangeLink);
                }
            }            
        }
        LinkStatus.setBusy(false);
        
        cmdCompose.end();        
        return cmdCompose;
    }

    /*
     * 清除该区域内包含的所有表及数据区域
     */
    public static DoorsEdit clearRange(Workbook2 workbook, 
                                        Sheet sheet, 
                                        int col, 
                                        int row, 
                                        int nRows, 
                                        int nCols)
    {
    	// Argument order is col, row, nRows, nCols. For example, row 2, col 3, 2 rows and 4
    	// columns give the block rows 2..3, columns 3..6.
    	DoorTable doors;
    	CellRange area;
        
        doors = sheet.getDoorTable();
        
        int cellLinkCount = doors.count(80);
        int rangeLinkCount = doors.count(79);
        // With no entries under either 80 or 79, the method returns null rather than an empty
        // edit, so callers must handle null.
        if(cellLinkCount <= 0 && rangeLinkCount <= 0)
            return null;
        
        int right = col + nCols - 1;
        int bottom = row + nRows - 1;
        
        LinkManager linkManager = workbook.getOwner().getLinkManager();
        
        CompoundDoorsEdit cmdCompose = new CompoundDoorsEdit();
        
        area = new CellRange(row, col, bottom, right);
        
        for (int i = 0; i < cellLinkCount; i++)
        {
            Object object = doors.get(80, i);
            if(!(object instanceof CellLink)) continue;
            CellLink cellLink = (CellLink)object;
            if(cellLink.getRange() == null) continue;
            if(!cellLink.getRange().intersects(area)) continue;            
            // A cell link whose range encloses the whole cleared block is kept, and only those of
            // type 9 are refreshed.
            if(cellLink.getRange().contains(area))
			{
				if (cellLink.getType() == 9)
				{
					linkManager.refresh(cellLink);
				}
			}
            else
            {
				/* 需要把他们的关系撕开 */
				cmdCompose.add(linkManager.unlink(cellLink));
				// The unlink edit and then the remove command both go into the returned edit.
				cmdCompose.add(cellLink.createRemoveCommand());
			}
        }
        
        for (int i = 0; i < rangeLinkCount; i++)
        {
            Object object = doors.get(79, i);
            if(!(object instanceof RangeLink)) continue;
            
            RangeLink rangeLink = (RangeLink)object;
            // Each range link works out its own overlap with the area, and the edit it returns is
            // added for every RangeLink.
            cmdCompose.add(rangeLink.detachOverlapping(area));
        }
        
        cmdCompose.end();        
        return cmdCompose;
    }
}
