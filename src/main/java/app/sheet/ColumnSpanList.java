/*
 * Keeps the span entries for a sheet's marked rows, one entry per row. The constructor feeds each
 * row mark through addEntry, which refuses duplicates and rows outside the sheet's range. Removal
 * can come directly or through an entry's removeSelf or setSpan, and it drops both the entry and
 * the row marks for its row.
 */
package app.sheet;

import app.core.sheet.Sheet;
import app.sheet.cells.ValidationRangeUtil;

import emo.doors.CellRange;
import emo.interfaces.ss.ma.CellArea;
import emo.interfaces.ss.ma.ColumnSpan;
import emo.interfaces.ss.ma.ColumnSpans;

import java.util.Vector;

public class ColumnSpanList implements ColumnSpans {
    private Vector entries = new Vector();
    private Sheet sheet;

    /**
     * Sets the sheet's prepared flag if it is unset, then turns each mark into a one-cell area at
     * column 0 of its row. The loop stops at the first mark past the last row, so later marks in
     * the vector are not read.
     */
    public ColumnSpanList(Worksheet worksheet) {
        this.sheet = worksheet.sheet;
        if (!this.sheet.isPrepared()) {
            this.sheet.setPrepared(true);
        }
        Vector vector = this.sheet.getRowMarks();
        if (vector == null || vector.size() == 0) {
            return;
        }
        int n = vector.size();
        int lastRow = this.sheet.getLastRow();
        for (int i = 0; i < n; ++i) {
            int row = (Integer) vector.elementAt(i);
            if (row > lastRow) {
                break;
            }
            Vector areas = new Vector();
            areas.add(new CellRange(row, 0, row, 0));
            this.addEntry(new SpanRange(worksheet, areas));
        }
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public ColumnSpan addEntry(CellArea area) {
        ColumnSpanEntry columnSpanEntry = new ColumnSpanEntry(area, this);
        columnSpanEntry.setPosition(-4105);
        // Null, out-of-range and past-last-row areas still get an entry back, but it is never
        // added, so getCount and getEntry do not see it.
        if (area == null) {
            return columnSpanEntry;
        }
        int n = area.getRow();
        if (n < 0 || n >= ValidationRangeUtil.MAX_ROW) {
            return columnSpanEntry;
        }
        if (this.entries.size() > 0) {
            int index = this.entries.size();
            // Searches from the end for an entry still at -4105 on the same row. Adding row 5
            // twice returns the first entry the second time, and the count stays at one.
            while (--index >= 0) {
                ColumnSpan existing = (ColumnSpan) this.entries.elementAt(index);
                if (existing.getPosition() != -4105 || n != existing.getRange().getRow()) continue;
                return existing;
            }
        }
        if (n > this.sheet.getLastRow()) {
            return columnSpanEntry;
        }
        this.entries.addElement(columnSpanEntry);
        return columnSpanEntry;
    }

    @Override
    public ColumnSpan getEntry(int n) {
        if (this.entries.size() == 0) {
            return null;
        }
        if (n >= this.entries.size() || n < 0) {
            return null;
        }
        return (ColumnSpan) this.entries.elementAt(n);
    }

    protected boolean removeEntryAt(int n) {
        if (n < 0 || n >= this.entries.size()) {
            return false;
        }
        ColumnSpan entry = (ColumnSpan) this.entries.elementAt(n);
        return this.removeEntry(entry);
    }

    protected boolean removeEntry(ColumnSpan entry) {
        if (this.entries.removeElement(entry)) {
            Vector vector = this.sheet.getRowMarks();
            if (vector == null) {
                return true;
            }
            CellArea area = entry.getRange();
            int n = vector.size();
            // Walks backward so that removing index n does not shift marks still to be checked.
            // Every mark equal to the row goes, and true is returned even when none matched.
            while (--n >= 0) {
                int row = (Integer) vector.elementAt(n);
                if (area.getRow() != row) continue;
                vector.remove(n);
            }
            return true;
        }
        return false;
    }
}
