/*
 * Undoable edit that replays a recorded move described by a CommentRecord. undo clears the
 * record's entry in record table 0, sets RangeMoves.undoing, and replays the move from the target
 * back to the source through RangeMoves. It then clears the flag, drops the record from RangeMoves
 * and refreshes the sheet. redo puts the entry back, replays the move forward, and re-adds the
 * record to RangeMoves if RangeMoves.isActive reports it.
 */
package app.sheet.cells;

import app.core.sheet.Sheet;
import app.model.sheet.CommentRecord;
import app.model.sheet.Workbook2;
import emo.doors.CellRange;

public class RangeMoveCommand extends emo.doors.undo.BasicEdit {
    
    private Workbook2 sheet;
    private CommentRecord shape;

    public RangeMoveCommand(Workbook2 sheet, CommentRecord shape) {
        this.sheet = sheet;
        this.shape = shape;
    }
    
    /* 撤消动作 */
    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        
        RangeMoves.undoing = true;
        // The entry under 20 for the record's key is set to null before the move is replayed.
        sheet.getRecordTable(0).put(20, shape.getKey(), null);

        String action = shape.getAction();
        // The action is compared with two fixed strings. Any other action skips the move, but the
        // record is still removed and the sheet refreshed.
        if (action.equals("\u79fb\u52a8\u8303\u56f4")) {
            int oldOrder = shape.getSourceIndex();
            int order = shape.getTargetIndex();
            
            CellRange srcRange = shape.getSourceRange();
            CellRange tgtRange = shape.getTargetRange();
            
            int sx = srcRange.getStartRow(), sy = srcRange.getStartCol();
            int ex = srcRange.getEndRow(), ey = srcRange.getEndCol();
            // srcCol receives the source's row count (endRow - startRow + 1) and srcRow its column
            // count, and both are passed in that order; for example, rows 2 to 4 give srcCol 3.
            int srcCol = ex - sx + 1;
            int srcRow = ey - sy + 1;
            
            int tx = tgtRange.getStartRow(), ty = tgtRange.getStartCol();
            
            // A target index other than -1 that differs from the source index means a move between
            // sheets; otherwise the move stays on one sheet.
            if (order != -1 && oldOrder != order) {
                RangeMoves.moveAcrossSheets(sheet, oldOrder, order, tx, ty, srcCol, srcRow, sx, sy);
            } else {
                RangeMoves.moveRange(sheet, tx, ty, srcCol, srcRow, sx, sy);
            }
        } else if (action.equals("\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863")) {
            int order = shape.getSourceIndex();
            // The second action moves the whole span from 0, 0, sized by Sheet.MAX_ROWS and
            // MAX_COLUMNS, on one index: the source index here and the target index in redo.
            RangeMoves.moveAcrossSheets(sheet, order, order, 0, 0, Sheet.MAX_ROWS, Sheet.MAX_COLUMNS, 0, 0);
        }
        
        RangeMoves.undoing = false;
        RangeMoves.removeRecord(sheet, shape);
        RangeMoves.refreshAll(sheet);
        
        return true;
    }

    /* 重做 */
    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }

        sheet.getRecordTable(0).put(20, shape.getKey(), shape);

        String action = shape.getAction();
        if (action.equals("\u79fb\u52a8\u8303\u56f4")) {
            int oldOrder = shape.getSourceIndex();
            int order = shape.getTargetIndex();
            
            CellRange srcRange = shape.getSourceRange();
            CellRange tgtRange = shape.getTargetRange();
            
            int tx = tgtRange.getStartRow(), ty = tgtRange.getStartCol();
            int ex = tgtRange.getEndRow(), ey = tgtRange.getEndCol();
            // In redo the sizes come from the target range, and the move runs from source to
            // target with the two sheet indexes in the opposite order from undo.
            int srcCol = ex - tx + 1;
            int srcRow = ey - ty + 1;
            
            int sx = srcRange.getStartRow(), sy = srcRange.getStartCol();
            
            if (order != -1 && oldOrder != order) {
                RangeMoves.moveAcrossSheets(sheet, order, oldOrder, sx, sy, srcCol, srcRow, tx, ty);
            } else {
                RangeMoves.moveRange(sheet, sx, sy, srcCol, srcRow, tx, ty);
            }
        } else if (action.equals("\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863")) {
            int order = shape.getTargetIndex();
            RangeMoves.moveAcrossSheets(sheet, order, order, 0, 0, Sheet.MAX_ROWS, Sheet.MAX_COLUMNS, 0, 0);
        }
        
        if (RangeMoves.isActive(shape, sheet)) {
            RangeMoves.addRecord(sheet, shape);
        }
        
        return true;
    }

    @Override
    public void dispose() {
        shape = null;
    }
}
