/*
 * Wraps one area as an entry of a ColumnSpanList, holding the area and a position value. Both
 * removeSelf and setSpan hand the entry back to the owning list's removeEntry, which also drops
 * the row marks equal to the area's row. The step is fixed at 1.
 */
package app.sheet;

import emo.interfaces.ss.ma.CellArea;
import emo.interfaces.ss.ma.ColumnSpan;

public class ColumnSpanEntry implements ColumnSpan {
    private CellArea range;
    private ColumnSpanList list;
    private long position;
    private long spanStart;
    private long spanEnd;

    public ColumnSpanEntry(CellArea range, ColumnSpanList list) {
        this.range = range;
        this.list = list;
    }

    public long getStep() {
        return 1;
    }

    public CellArea getRange() {
        return this.range;
    }

    public void setRange(CellArea range) {
        this.range = range;
    }

    /**
     * ColumnSpanList.addEntry sets -4105 here, and its duplicate search only matches entries that
     * still hold that value.
     */
    public void setPosition(long position) {
        this.position = position;
    }

    public long getPosition() {
        return this.position;
    }

    public void removeSelf() {
        this.list.removeEntry(this);
    }

    /**
     * Dragging the mark off the span removes this entry, and its mark from the sheet.
     */
    public void setSpan(long start, long end) {
        this.spanStart = start;
        this.spanEnd = end;
        this.list.removeEntry(this);
    }
}
