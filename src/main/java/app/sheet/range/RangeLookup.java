package app.sheet.range;

import app.sheet.mark.Mark;

import app.core.sheet.Sheet;

/**
 * Finds marks on a sheet, either by area or by name.
 */
public interface RangeLookup {
    Mark[] getMarks(Sheet paramSheet);

    Mark getMarkInRange(Sheet paramSheet, int fromRow, int fromCol, int toRow, int toCol);

    Mark getMarkByName(Sheet paramSheet, String paramString);

    boolean hasMark(Sheet paramSheet, String paramString);
}
