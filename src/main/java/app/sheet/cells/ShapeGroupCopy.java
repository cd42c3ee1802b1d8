/*
 * Undoable edit over the newest count records stored under 20 in record table 0. The constructor
 * captures them by position. undo clears each record's key, removes it from RangeMoves, and
 * refreshes the sheet once after the loop. redo puts each record back and re-adds the ones
 * RangeMoves reports as active.
 */
package app.sheet.cells;

import app.model.sheet.CommentRecord;
import app.model.sheet.Workbook2;

public class ShapeGroupCopy extends emo.doors.undo.BasicEdit {
    Workbook2 sheet;
    int count;
    
    CommentRecord[] shapes;
    
    public ShapeGroupCopy(
        Workbook2 sh,
        int count) {
        this.sheet = sh;
        this.count = count;
        this.shapes = new CommentRecord[this.count];
        loadShapes();
    }
    
    /**
     * Takes the last len entries: with 7 entries and count 3, indices 4, 5 and 6. An empty table,
     * or one with fewer entries than count, leaves every slot null.
     */
    private void loadShapes() {
        int sz = sheet.getRecordTable(0).count(20);
        int len = shapes.length;
        if(sz<=0) {
            return;
        }
        
        if(sz<len) {
            return;
        }
        for(int i=0;i<len; i++) {
            shapes[i] = (CommentRecord)sheet.getRecord(0, 20, sz-len+i);
        }
    }

    @Override
    public boolean undo() {
        if(!super.undo()) {
            return false;
        }
        
        for(int i=0; i<count; i++) {
            sheet.setRecord(0, 20, shapes[i].getKey(), null);
            RangeMoves.removeRecord(sheet, shapes[i]);
        }
        RangeMoves.refreshAll(sheet);
        
        return true;
    }

    @Override
    public boolean redo() {
        if(!super.redo()) {
            return false;
        }
        
        for(int i=0; i<count; i++) {
            sheet.setRecord(0, 20, shapes[i].getKey(), shapes[i]);
            if(RangeMoves.isActive(shapes[i], sheet)) {
                RangeMoves.addRecord(sheet, shapes[i]);
            }
        }
        
        return true;
    }

    @Override
    public void dispose() {
        shapes = null;
    }
    
}
