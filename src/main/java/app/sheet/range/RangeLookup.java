/*
 * Declares lookups of Mark objects on a sheet: all of them, one within a rectangle, or one by
 * name.
 */
package app.sheet.range;

import app.sheet.mark.Mark;

import app.core.sheet.Sheet;

public interface RangeLookup {
    Mark[] getMarks(Sheet sheet);

    Mark getMarkInRange(Sheet sheet, int fromRow, int fromCol, int toRow, int toCol);

    Mark getMarkByName(Sheet sheet, String name);

    boolean hasMark(Sheet sheet, String name);
}
