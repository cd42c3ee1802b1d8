/*
 * Keeps the span entries for a sheet's marked columns, one entry per column. The constructor feeds
 * each column mark through addEntry, which refuses duplicates and columns outside the sheet's
 * range. Removal can come directly or through an entry's removeSelf or setSpan, and it drops both
 * the entry and the column marks for its column.
 */
package app.sheet;

import app.core.sheet.Sheet;
import app.sheet.cells.ValidationRangeUtil;

import emo.doors.CellRange;
import emo.interfaces.ss.ma.CellArea;
import emo.interfaces.ss.ma.RowSpan;
import emo.interfaces.ss.ma.RowSpans;

import java.util.Vector;

public class RowSpanList implements RowSpans {
    private Vector entries = new Vector();
    private Sheet sheet;

    /**
     * Sets the sheet's prepared flag if it is unset, then turns each mark into a one-cell area at
     * row 0 of its column. The loop stops at the first mark past the last column, so later marks
     * in the vector are not read.
     */
    public RowSpanList(Worksheet worksheet) {
        this.sheet = worksheet.sheet;
        if (!this.sheet.isPrepared()) {
            this.sheet.setPrepared(true);
        }
        Vector vector = this.sheet.getColumnMarks();
        if (vector == null || vector.size() == 0) {
            return;
        }
        int n = vector.size();
        int lastColumn = this.sheet.getLastColumn();
        for (int i = 0; i < n; ++i) {
            int column = (Integer) vector.elementAt(i);
            if (column > lastColumn) {
                break;
            }
            Vector areas = new Vector();
            areas.add(new CellRange(0, column, 0, column));
            this.addEntry(new SpanRange(worksheet, areas));
        }
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public RowSpan addEntry(CellArea area) {
        RowSpanEntry rowSpanEntry = new RowSpanEntry(area, this);
        rowSpanEntry.setPosition(-4105);
        // Null, out-of-range and past-last-column areas still get an entry back, but it is never
        // added, so getCount and getEntry do not see it.
        if (area == null) {
            return rowSpanEntry;
        }
        int n = area.getColumn();
        if (n < 0 || n >= ValidationRangeUtil.MAX_COLUMN) {
            return rowSpanEntry;
        }
        if (this.entries.size() > 0) {
            int index = this.entries.size();
            // Searches from the end for an entry still at -4105 on the same column. Adding column
            // 5 twice returns the first entry the second time, and the count stays at one.
            while (--index >= 0) {
                RowSpan existing = (RowSpan) this.entries.elementAt(index);
                if (existing.getPosition() != -4105 || n != existing.getRange().getColumn()) continue;
                return existing;
            }
        }
        if (n > this.sheet.getLastColumn()) {
            return rowSpanEntry;
        }
        this.entries.addElement(rowSpanEntry);
        return rowSpanEntry;
    }

    @Override
    public RowSpan getEntry(int n) {
        if (this.entries.size() == 0) {
            return null;
        }
        if (n >= this.entries.size() || n < 0) {
            return null;
        }
        return (RowSpan) this.entries.elementAt(n);
    }

    protected boolean removeEntryAt(int n) {
        if (n < 0 || n >= this.entries.size()) {
            return false;
        }
        RowSpan entry = (RowSpan) this.entries.elementAt(n);
        return this.removeEntry(entry);
    }

    protected boolean removeEntry(RowSpan entry) {
        if (this.entries.removeElement(entry)) {
            Vector vector = this.sheet.getColumnMarks();
            if (vector == null) {
                return true;
            }
            CellArea area = entry.getRange();
            int n = vector.size();
            // Walks backward so that removing index n does not shift marks still to be checked.
            // Every mark equal to the column goes, and true is returned even when none matched.
            while (--n >= 0) {
                int column = (Integer) vector.elementAt(n);
                if (area.getColumn() != column) continue;
                vector.remove(n);
            }
            return true;
        }
        return false;
    }
}
