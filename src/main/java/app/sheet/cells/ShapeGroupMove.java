/*
 * Captures the newest count records stored under 20 in record table 0 when it is built. undo
 * clears each record's key and removes it from RangeMoves, refreshing the sheet once after the
 * loop. redo puts each record back and re-adds those that RangeMoves reports as active.
 */
package app.sheet.cells;

import app.model.sheet.CommentRecord;
import app.model.sheet.Workbook2;

public class ShapeGroupMove extends emo.doors.undo.BasicEdit {
    
      
    Workbook2 sheet;
    CommentRecord[] shapes;
    int count;
    
    /**
     * 构造
     * @param sh 工作表
     * @param count 要移动图形的数量
     */
    public ShapeGroupMove(Workbook2 sh, int count) {
        this.count = count;
        sheet = sh;
        shapes = new CommentRecord[this.count];
        loadShapes();
    }

    /**
     * Reads by position from sz - len to sz - 1, so it has to run while these records are still
     * the last ones in the table; with fewer entries than count, nothing is read.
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

    
    /* 撤消动作 */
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

    /**
     * 重做
     */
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

    
    /**
     * 释放
     */
    @Override
    public void dispose() {
        // Drops both the sheet and the captured records.
        sheet = null;
        shapes = null;
    }
    
}
