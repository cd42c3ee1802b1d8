/*
 * Orders emo.doors.Area objects in descending order, by start row and then end row, or by start
 * and end column when byRow is false.
 */
package emo.ss1.cellutil;

import java.util.Comparator;

public class RangeComparator implements Comparator {

    boolean byRow;

    public RangeComparator(boolean byRow) {
        this.byRow = byRow;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int res;
        if (byRow) {
            // Returns 1 when o1 starts before o2, so start rows 2 and 7 sort as 7 then 2. Ties are
            // settled by the end row with the same reversed sign.
            res = ((emo.doors.Area) o1).getStartRow() - ((emo.doors.Area) o2).getStartRow();
            if (res < 0) {
                return 1;
            } else if (res > 0) {
                return -1;
            }

            res = ((emo.doors.Area) o1).getEndRow() - ((emo.doors.Area) o2).getEndRow();
            return res < 0 ? 1 : res > 0 ? -1 : 0;
        } else {
            res = ((emo.doors.Area) o1).getStartColumn() - ((emo.doors.Area) o2).getStartColumn();
            if (res < 0) {
                return 1;
            } else if (res > 0) {
                return -1;
            }
            res = ((emo.doors.Area) o1).getEndColumn() - ((emo.doors.Area) o2).getEndColumn();
            return res < 0 ? 1 : res > 0 ? -1 : 0;
        }
    }

}
