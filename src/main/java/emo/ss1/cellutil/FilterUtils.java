/*
 * Tests sheet cells against filter criteria and works out which rows of a range pass. It also
 * saves and restores per-sheet filter attributes, parses criterion operators and values, finds the
 * named criteria ranges, and clamps or trims areas. getVisibleRows groups FilterCondition terms
 * into an OR-of-AND grid through buildGrid and checks each row with matchesCriteria.
 * matchesCriteria unwraps values with resolveValue, formats cells for text tests and passes
 * prefix, suffix and contains tests to matchText. saveFilterState and restoreFilterState share the
 * three workbook attributes stored under key 216 for a sheet, and restore expects the
 * three-element array that save returns. The OP_ codes are shared by parseOperator and the
 * matching methods.
 */
package emo.ss1.cellutil;

import app.core.sheet.Sheet;
import app.format.NumberFormatInfo;
import app.formula.core.eval.RankRuleEditor;
import app.model.sheet.Workbook2;
import app.ref.AreaRef;
import app.sheet.content.text.TextContent;
import app.sheet.object.comment.SheetExtension;

import office.doc.model.NamedRange;
import office.doc.model.ValueWrapper;
import office.engine.calc.compare.ValueComparer;
import office.engine.sheet.layout.RowLayout;
import office.util.Values;

import emo.ebeans.UIConstants;
import emo.ss1.RuleEditor;

import java.awt.Color;
import java.util.Vector;

public class FilterUtils {

    // Filter operator codes
    private static final int OP_NULL = 0;

    static final int OP_EQ = 1;

    static final int OP_NE = 2;

    static final int OP_GT = 3;

    /**
     * OP_GE, OP_LT and OP_LE are derived from OP_GT so that the comparison codes run from 1 to 6
     * without gaps. matchesCriteria relies on "oper < OP_BEGINS_WITH" meaning a comparison, and on
     * OP_NE..OP_LE being one contiguous range.
     */
    static final int OP_GE = OP_GT + 1;

    static final int OP_LT = OP_GT + 2;

    static final int OP_LE = OP_GT + 3;

    /**
     * Codes 7 to 12 are the text-match operators, each negated form directly following its
     * positive form; they are evaluated by matchText or by the pattern branch of matchesCriteria.
     */
    static final int OP_BEGINS_WITH = 7;

    static final int OP_NOT_BEGINS_WITH = 8;

    static final int OP_ENDS_WITH = 9;

    static final int OP_NOT_ENDS_WITH = 10;

    static final int OP_CONTAINS = 11;

    static final int OP_EXCLUDES = 12;

    /**
     * Element 0 holds attribute index 2, element 1 holds index 1 and element 2 holds index 0;
     * restoreFilterState writes them back with exactly this mapping, so the two methods must
     * change together.
     */
    public static Object[] saveFilterState(Workbook2 v, Sheet s) {
        int l = s.getId();
        Object rows = v.getAttribute(l, 216, 2);
        Object hiddenRows = v.getAttribute(l, 216, 1);
        Object expandedRows = v.getAttribute(l, 216, 0);
        Object[] state = new Object[]{
                Values.copy(rows),
                Values.copy(hiddenRows),
                Values.copy(expandedRows)
        };
        return state;
    }

    /**
     * An Object[] from saveFilterState is written back into the sheet's attributes and rows are
     * re-hidden, recolored and relaid out to match; any other o only unhides the rows in the
     * current hidden-row pair and leaves the attributes as they are.
     */
    public static void restoreFilterState(Workbook2 v, Sheet s, Object o) {
        int l = s.getId();
        if (o instanceof Object[]) {
            Object[] saved = (Object[]) Values.copy(o);
            Object hiddenCheck = v.getAttribute(l, 216, 1);
            // The attribute at index 1 must be an int[] or null here, since the cast throws for
            // any other type; it is read as a [start, end] row pair.
            int[] originalHidden = (int[]) hiddenCheck;
            // An array with fewer than two entries cannot supply both a start and an end row, so
            // it is treated as absent, the same as the saved pair below.
            if (originalHidden != null && originalHidden.length < 2) {
                originalHidden = null;
            }
            if (saved[1] != null) {
                if (!(saved[1] instanceof int[]) ||
                        ((int[]) saved[1]).length < 2) {
                    saved[1] = null;
                }
            }
            // Neither the current state nor the snapshot has a hidden-row pair, so there is
            // nothing to relayout, recolor or unhide.
            if (saved[1] == null && originalHidden == null) {
                return;
            }
            int startRow = 0;
            int lastRow = 0;
            if (originalHidden != null) {
                startRow = originalHidden[0];
                lastRow = originalHidden[1];
                // The current range is laid out again before the attributes are replaced, because
                // after that the old pair can no longer be read.
                RowLayout.relayoutRows(v, s, startRow, 0, lastRow, s.getRowHeights(startRow, lastRow));
            }
            // Reaching here with no saved pair implies originalHidden was non-null, so
            // startRow..lastRow (inclusive) is the current pair and each of those rows gets
            // MENU_FONTCOLOR.
            if (saved[1] == null) {
                for (int i = startRow; i <= lastRow; i++) {
                    setRowColor(s, i, UIConstants.MENU_FONTCOLOR);
                }
            }
            v.setAttribute(l, 216, 2, saved[0]);
            v.setAttribute(l, 216, 1, saved[1]);
            v.setAttribute(l, 216, 0, saved[2]);
            if (saved[1] != null) {
                int[] hidden = (int[]) saved[1];
                // Rows from hidden[0] up to but not including hidden[1] go through setRowHidden,
                // while the relayout that follows passes hidden[1] as its last row.
                for (int i = hidden[0]; i < hidden[1]; i++) {
                    s.setRowHidden(i, false, 1);
                }
                RowLayout.relayoutRows(v, s, hidden[0], 0, hidden[1], s.getRowHeights(hidden[0], hidden[1]));
            }
            RuleEditor ruleEditor = s.getRuleEditor();
            // Each row listed in element 0 is flagged as filtered and given a blue header; rows in
            // element 2 only get the blue header, visited from last to first.
            if (saved[0] != null) {
                int[] rows = (int[]) saved[0];
                for (int i = 0; i < rows.length; i++) {
                    s.setRowFiltered(rows[i], true);
                    ruleEditor.setHeaderColor(rows[i], Color.blue, 0);
                }
            }
            if (saved[2] != null) {
                int[] rows = (int[]) saved[2];
                for (int i = rows.length; i-- > 0; ) {
                    ruleEditor.setHeaderColor(rows[i], Color.blue, 0);
                }
            }
        } else {
            Object originalHidden = v.getAttribute(l, 216, 1);
            if (originalHidden instanceof int[]) {
                int[] hidden = (int[]) originalHidden;
                for (int i = hidden[0]; i < hidden[1]; i++) {
                    s.setRowHidden(i, false, 1);
                }
            }
        }
    }

    /**
     * The colors are compared by reference, so an equal Color held in a different instance still
     * leads to a setRowColor call.
     */
    public static void setRowColor(Sheet s, int row, Color color) {
        Color oldColor = s.getRowColor(row);
        if (oldColor != color) {
            s.setRowColor(row, color);
        }
    }

    /**
     * Any tilde counts, escaped or not, so "a~b" returns true even though it holds no * or ?.
     */
    public static boolean hasWildcard(String s) {
        if (s.indexOf('~') == -1 &&
                s.indexOf('*') == -1 &&
                s.indexOf('?') == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies characters up to the first unescaped ? or *, turning ~? and ~* into the literal
     * character. Example "ab~*c*d": a and b are copied, "~*" adds "*" and skips one position, c is
     * copied, and the next "*" stops the loop, giving "ab*c". A tilde at the end or before any
     * other character is kept as it is, so the buffer never needs more than s.length() characters.
     */
    public static String getPrefixBeforeWildcard(String s) {
        final int last = s.length() - 1;
        int length = 0;
        char[] prefix = new char[s.length()];
        for (int n = 0; n <= last; n++) {
            final char ch = s.charAt(n);
            if (ch == '~' && n < last) {
                final char next = s.charAt(n + 1);
                if (next == '?' || next == '*') {
                    prefix[length++] = next;
                    n++;
                    continue;
                }
            }
            if (ch == '?' || ch == '*') {
                break;
            }
            prefix[length++] = ch;
        }
        return new String(prefix, 0, length);
    }

    /**
     * Returns null for null or empty text, a boxed Double when NumberParser can read the text, and
     * otherwise the original String.
     */
    public static Object parseValue(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }

        double temp = office.engine.sheet.parse.NumberParser.parse(value, null);

        // NaN means the text is not a number
        if (temp == temp) {
            return temp;
        }
        return value;
    }

    /**
     * Null, empty and all-space strings count as empty. With total true a numeric zero also
     * counts, so 0.0 is empty when total is true and not empty when it is false; other types such
     * as Boolean are never empty.
     */
    public static boolean isEmptyValue(Object userValue, boolean total) {
        if (userValue == null) {
            return true;
        }

        Object value = resolveValue(userValue);

        if (value instanceof String) {
            if (((String) value).length() == 0 || isBlank((String) value)) {
                return true;
            }
        } else if (value instanceof Number) {
            if (total) {
                if (((Number) value).doubleValue() == 0.0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether one cell passes one condition. Operators at or below OP_NULL always pass.
     * Comparisons with empty criterion text only test whether the cell is empty. When date is true
     * the cell is formatted and matched as a pattern through TextFinder positions. Otherwise two
     * numbers are compared as doubles, and every other case is compared as formatted, trimmed
     * text. With excel true, the argument's type and number come from dateTime rather than from
     * userValue.
     */
    public static boolean matchesCriteria(Sheet sheet, boolean entireCells,
                                          Object cellValue, int row, int col,
                                          int oper, Object userValue,
                                          String wrapText, boolean date, boolean excel,
                                          office.engine.data.filter.FilterCondition dateTime) {

        if (oper <= OP_NULL) {
            return true;
        }
        // Comparison operators: an empty criterion or empty cell decides the result directly
        if (oper < OP_BEGINS_WITH && oper > OP_NULL) {
            // With empty criterion text, OP_EQ and the ordering operators pass only on empty cells
            // and OP_NE passes only on non-empty ones; for example OP_GT with "" against a blank
            // cell returns true.
            if (wrapText == null || wrapText.length() == 0) {
                if (isEmptyValue(cellValue, entireCells)) {
                    return oper != OP_NE;
                } else {
                    return oper == OP_NE;
                }
            } else {
                if (cellValue == null) {
                    // A missing cell checked against non-empty criterion text passes only OP_NE.
                    return oper == OP_NE;
                }
            }
        } else {
            if (userValue == null) {
                // Text operators get "" for a missing value so that later code always has a
                // non-null argument.
                userValue = "";
            }
        }

        Object value = resolveValue(cellValue);
        boolean valueIsNumber = value instanceof Number;

        if (date) {
            // In pattern mode a numeric cell never matches text, so it fails every positive
            // operator and passes OP_NE, OP_NOT_BEGINS_WITH, OP_NOT_ENDS_WITH and OP_EXCLUDES.
            if (valueIsNumber) {
                if (oper == OP_NE || oper == OP_NOT_ENDS_WITH || oper == OP_NOT_BEGINS_WITH || oper == OP_EXCLUDES) {
                    return true;
                }
                return false;
            }

            String checkString = office.util.Values.format(sheet.getBook(), value, sheet.getCellFormat(row, col));

            if (checkString != null && checkString.length() > 0) {
                checkString = checkString.trim();
            }
            // wrapText is searched as the pattern in the formatted cell text from offset 0, with
            // the sixth argument true only for OP_EQ and OP_NE. The cases below read the result as
            // start and end offsets, or null for no match; a result of [0, length] means the match
            // covers the whole text.
            int[] position = office.engine.data.search.TextFinder.find(wrapText, checkString, false, false, true, oper == OP_EQ || oper == OP_NE, 0);

            switch (oper) {
                case OP_EQ:
                    if (position != null &&
                            position[0] == 0 && position[1] == checkString.length()) {
                        return true;
                    }
                    return false;
                case OP_NE:
                    if (position != null &&
                            position[0] == 0 && position[1] == checkString.length()) {
                        return false;
                    }
                    return true;
                // OP_GE and OP_LE first accept a whole-text match and otherwise fall back to
                // ValueComparer on the formatted text with modes 6 and 7. OP_GT and OP_LT use only
                // the comparer, with modes 4 and 5.
                case OP_GE:
                    if (position != null &&
                            position[0] == 0 && position[1] == checkString.length()) {
                        return true;
                    }
                    return ValueComparer.compare(checkString, userValue, null, 6, false);
                case OP_LE:
                    if (position != null &&
                            position[0] == 0 && position[1] == checkString.length()) {
                        return true;
                    }
                    return ValueComparer.compare(checkString, userValue, null, 7, false);
                case OP_GT:
                    return ValueComparer.compare(checkString, userValue, null, 4, false);
                case OP_LT:
                    return ValueComparer.compare(checkString, userValue, null, 5, false);
                case OP_BEGINS_WITH:
                    if (position != null &&
                            position[0] == 0) {
                        return true;
                    }
                    return false;
                case OP_NOT_BEGINS_WITH:
                    if (position != null &&
                            position[0] == 0) {
                        return false;
                    }
                    return true;
                case OP_ENDS_WITH:
                    if (position == null) {
                        return false;
                    }
                    // The first match may end before the end of the text, so the search is retried
                    // from each start offset going down from len - 1. The first hit found decides
                    // the result, depending on whether it ends at len.
                    int len = checkString.length();
                    int from = len;
                    int[] pos;
                    // search backwards for the last match and check that it reaches the end
                    while (from-- > 0) {
                        pos = office.engine.data.search.TextFinder.find(wrapText, checkString, false, false, true, false, from);
                        if (pos != null) {
                            return pos[1] == len;
                        }
                    }
                    return false;
                case OP_NOT_ENDS_WITH:
                    // OP_NOT_ENDS_WITH looks only at the end of the first match found from offset
                    // 0.
                    if (position != null &&
                            position[1] == checkString.length()) {
                        return false;
                    }
                    return true;
                case OP_CONTAINS:
                    if (position != null) {
                        return true;
                    } else {
                        return false;
                    }
                case OP_EXCLUDES:
                    if (position == null) {
                        return true;
                    } else {
                        return false;
                    }
                default:
                    return true;
            }
        }

        boolean argIsNumber;

        if (excel) {
            // In excel mode a non-negative value type reported by the condition counts as a
            // numeric argument.
            argIsNumber = dateTime.getValueType() >= 0;
        } else {
            argIsNumber = userValue instanceof Number;
        }

        // For OP_NE and the ordering operators, a cell and an argument that differ in being
        // numeric pass only OP_NE; for example a number cell against a text criterion with OP_GT
        // returns false. When both are numbers they are compared as doubles, and when both are
        // text the code falls through to the text comparison.
        if (oper >= OP_NE && oper <= OP_LE) {
            if (valueIsNumber ^ argIsNumber) {
                return oper == OP_NE;
            }
            if (valueIsNumber) {

                double v = valueIsNumber ? ((Number) value).doubleValue() : 0;
                double w = excel ? dateTime.getNumber() : argIsNumber ? ((Number) userValue).doubleValue() : 0;

                switch (oper) {
                    case OP_NE:
                        return v != w;
                    case OP_GT:
                        return v > w;
                    case OP_GE:
                        return v >= w;
                    case OP_LT:
                        return v < w;
                    case OP_LE:
                        return v <= w;
                    default:
                        return true;
                }
            }
        }

        // For OP_EQ, two equal doubles pass at once. In excel mode unequal numbers fail right
        // away; otherwise the check falls through to a case-insensitive comparison of the
        // formatted cell text with wrapText.
        if (valueIsNumber && argIsNumber) {
            if (oper == OP_EQ) {
                double w = excel ? dateTime.getNumber() : ((Number) userValue).doubleValue();

                if (w == ((Number) value).doubleValue()) {
                    return true;
                }

                if (excel) {
                    return false;
                }
            }
        }

        // The cell is formatted with its own cell format and trimmed; a null result from
        // formatting passes every operator.
        String checkString = office.util.Values.format(sheet.getBook(), value, sheet.getCellFormat(row, col));
        if (checkString != null && checkString.length() > 0) {
            checkString = checkString.trim();
        }

        if (checkString == null) {
            return true;
        }
        switch (oper) {
            case OP_EQ:
                // Equality works on the display text against wrapText, ignoring case, and not
                // against userValue.
                return checkString.equalsIgnoreCase(wrapText);
            case OP_NE:
                return !(checkString.equalsIgnoreCase(wrapText));
            case OP_LT:
                // The text-path ordering compares the unwrapped cell value itself, not its
                // formatted text, using the same mode numbers as the pattern branch.
                return ValueComparer.compare(value, userValue, null, 5, false);
            case OP_LE:
                return ValueComparer.compare(value, userValue, null, 7, false);
            case OP_GT:
                return ValueComparer.compare(value, userValue, null, 4, false);
            case OP_GE:
                return ValueComparer.compare(value, userValue, null, 6, false);
            case OP_BEGINS_WITH:
            case OP_NOT_BEGINS_WITH:
            case OP_ENDS_WITH:
            case OP_NOT_ENDS_WITH:
            case OP_CONTAINS:
            case OP_EXCLUDES:
                return matchText(checkString, wrapText, oper);
            default:
                return true;
        }
    }

    /**
     * Unwraps recursively, so a ValueWrapper nested inside another ValueWrapper yields the
     * innermost non-wrapper value.
     */
    public static Object resolveValue(Object cellValue) {
        if (cellValue instanceof ValueWrapper) {
            return resolveValue(((ValueWrapper) cellValue).getValue());
        } else {
            return cellValue;
        }
    }

    /**
     * Prefix and suffix tests ignore case through regionMatches, while contains and excludes use
     * TextFinder. When the text is shorter than the search string only the negated operators pass;
     * for example "ab" fails OP_BEGINS_WITH "abc" and passes OP_NOT_BEGINS_WITH "abc".
     */
    private static boolean matchText(String text_, String search, int oper) {
        int len = text_.length();
        int searchLen = search.length();
        if (len < searchLen) {
            if (oper == OP_NOT_BEGINS_WITH || oper == OP_NOT_ENDS_WITH || oper == OP_EXCLUDES) {
                return true;
            } else {
                return false;
            }
        }
        switch (oper) {
            case OP_BEGINS_WITH:
                return text_.regionMatches(true, 0, search, 0, searchLen);
            case OP_NOT_BEGINS_WITH:
                return !text_.regionMatches(true, 0, search, 0, searchLen);
            case OP_ENDS_WITH:
                return text_.regionMatches(true, len - searchLen, search, 0, searchLen);
            case OP_NOT_ENDS_WITH:
                return !text_.regionMatches(true, len - searchLen, search, 0, searchLen);
            case OP_CONTAINS:
                if (office.engine.data.search.TextFinder.find(search, text_, false, false, true, false, 0) != null) {
                    return true;
                } else {
                    return false;
                }
            case OP_EXCLUDES:
                if (office.engine.data.search.TextFinder.find(search, text_, false, false, true, false, 0) == null) {
                    return true;
                } else {
                    return false;
                }
            default:
                return true;
        }
    }

    /**
     * Empty data counts as the same range, and more than one area never does. A single area
     * matches only when getCurrentRegion over its bounds returns exactly the same four bounds.
     */
    public static boolean isSameRange(Sheet sheet, Vector data) {
        if (RankRuleEditor.isEmpty(data)) {
            return true;
        }

        if (data.size() > 1) {
            return false;
        }

        emo.doors.Area last = (emo.doors.Area) data.get(0);
        int startRow = last.getStartRow();
        int endRow = last.getEndRow();
        int startCol = last.getStartColumn();
        int endCol = last.getEndColumn();

        emo.doors.Area current = sheet.getCurrentRegion(startRow, startCol, endRow, endCol);
        if (current != null) {
            if (current.getStartRow() == startRow && current.getEndRow() == endRow &&
                    current.getStartColumn() == startCol && current.getEndColumn() == endCol) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for an empty string. A tab is not a space character for Character.isSpaceChar,
     * so "\t" is not blank.
     */
    public static boolean isBlank(String str) {
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (!(Character.isSpaceChar(c))) {
                return false;
            }
        }
        return true;
    }

    public static void refreshView(Sheet s) {
        s.getExtension().getView().refresh();
    }

    /**
     * Caps the end row at getRowCount() - 1 and the end column at getMaxColumn(), then collapses
     * an end of -1 onto the start. Because the cap runs first, a sheet with 0 rows gives an end
     * row of -1, which is then set to the start row.
     */
    public static void clampRange(emo.doors.Area range, Sheet s) {
        if (range == null || s == null) {
            return;
        }
        int minRow;

        // minRow is reused for the column limit below.
        if (range.getEndRow() > (minRow = s.getRowCount() - 1)) {
            range.setEndRow(minRow);
        }

        if (range.getEndRow() == -1) {
            range.setEndRow(range.getStartRow());
        }

        if (range.getEndColumn() > (minRow = s.getMaxColumn())) {
            range.setEndColumn(minRow);
        }

        if (range.getEndColumn() == -1) {
            range.setEndColumn(range.getStartColumn());
        }
    }

    /**
     * Returns the passing row numbers in ascending order. The first row of bounds is always
     * included as a header, and each later row is included when every condition in at least one OR
     * group passes. The result array is trimmed to the rows that passed.
     */
    public static int[] getVisibleRows(office.engine.data.filter.FilterCondition[] terms, Sheet sheet,
                                       AreaRef bounds) {
        // checkEntireCells reaches isEmptyValue as total, so when the sheet option is off a
        // numeric zero counts as an empty cell.
        boolean checkEntireCells = !sheet.hasOption(sheet.getBook().getOption());

        office.engine.data.filter.FilterCondition[][] conditions = buildGrid(terms);
        int orLen = conditions.length;
        // Cache rows are indexed by r1 = r - firstRow - 1 and columns by offset from
        // bounds.startCol. A cell's value is stored the first time any condition reads that column
        // of the row, and other groups testing the same column reuse it.
        Object[][] cache =
                new Object[bounds.endRow - bounds.startRow + 1][bounds.endCol - bounds.startCol + 1];

        int firstRow = bounds.startRow;
        int lastRow = bounds.endRow;

        // All groups share the width of the first grid row, because buildGrid pads shorter groups
        // with nulls. conditions[0] requires terms to be non-empty.
        int andLen = conditions[0].length;
        office.engine.data.filter.FilterCondition[] and;
        office.engine.data.filter.FilterCondition c;
        int[] rows = new int[lastRow - firstRow + 1];
        rows[0] = firstRow;

        int count = 1;
        for (int r = firstRow + 1, r1 = 0; r <= lastRow; r++, r1++) {
            for (int or = 0; or < orLen; or++) {
                boolean matches = true;
                and = conditions[or];

                // The inner loop stops at the first null slot, which marks the end of a shorter
                // AND group.
                for (int i = 0; i < andLen && ((c = and[i]) != null); i++) {
                    int col = c.getColumn();

                    int colIndex = col - bounds.startCol;
                    Object cellValue = sheet.getCellValue(r, col);
                    if (cache[r1][colIndex] == null) {
                        cache[r1][colIndex] = cellValue;
                    }

                    if (!(matchesCriteria(sheet, checkEntireCells,
                            cache[r1][colIndex], r, col, c.getOperator(), c.getValue(), c.getText(), c.isPattern(), true, c))) {
                        matches = false;
                        break;
                    }
                }

                // One passing OR group is enough for the row, so the remaining groups are skipped.
                if (matches) {
                    rows[count++] = r;
                    break;
                }
            }
        }

        if (rows.length != count) {
            int[] newRows = new int[count];
            System.arraycopy(rows, 0, newRows, 0, count);
            rows = newRows;
        }

        return rows;
    }

    /**
     * A term whose getIndex() is 0 starts a new OR row, and the terms after it join that row. The
     * column count is the length of the longest row, and shorter rows are padded with null.
     * Example indexes [0,1,0,1,2] give 2 rows and 3 columns: [t0,t1,null] and [t2,t3,t4]. The
     * first term must have index 0, otherwise row is still -1 when the first term is placed and
     * the assignment throws.
     */
    private static office.engine.data.filter.FilterCondition[][] buildGrid(office.engine.data.filter.FilterCondition[] terms) {
        int len = terms.length;
        int rowCount = 0;
        int colCount = 1;
        int index = 1;
        for (int i = 0; i < len; i++) {
            if (terms[i].getIndex() == 0) {
                rowCount++;
                index = 1;
            }

            if (index > colCount) {
                colCount = index;
            }
            index++;
        }

        office.engine.data.filter.FilterCondition[][] grid = new office.engine.data.filter.FilterCondition[rowCount][colCount];
        int row = -1;
        int col = 0;
        for (int i = 0; i < len; i++) {
            if (terms[i].getIndex() == 0) {
                row++;
                col = 0;
            }

            grid[row][col++] = terms[i];
        }
        return grid;
    }

    /**
     * Reads the operator from the leading characters: "<=5" gives OP_LE, "<>a" OP_NE, "<5" OP_LT,
     * ">=1" OP_GE, ">x" OP_GT and "=x" OP_EQ. Any other text gives OP_BEGINS_WITH, and so does any
     * one-character string, even "<" or "=".
     */
    public static int parseOperator(String oper) {
        if (oper.length() <= 0) {
            return OP_NULL;
        }

        // without a comparison operator the criterion is a begins-with match
        if (oper.length() < 2) {
            return OP_BEGINS_WITH;
        }

        if (oper.charAt(0) == '<') {
            if (oper.charAt(1) == '=') {
                return OP_LE;
            } else if (oper.charAt(1) == '>') {
                return OP_NE;
            }

            return OP_LT;
        } else if (oper.charAt(0) == '>') {
            if (oper.charAt(1) == '=') {
                return OP_GE;
            }
            return OP_GT;
        } else if (oper.charAt(0) == '=') {
            return OP_EQ;
        }

        return OP_BEGINS_WITH;
    }

    /**
     * Looks for named ranges called DataBase, Criteria and Extract, ignoring case. A name local to
     * another sheet is skipped. A local name on this sheet is final for its slot, while a global
     * name is kept but can be replaced by a later match. The result is {database, criteria,
     * extract} with null for any name not found, or null if none of the three is found.
     */
    public static NamedRange[] findCriteriaRanges(Sheet sheet) {
        Object[] all = sheet.getBook().getObjects(0, 21);
        if (all == null) {
            return null;
        }

        int id = sheet.getId();

        NamedRange range = null;
        boolean hasData = false;

        NamedRange cond = null;
        boolean hasCondition = false;

        NamedRange ext = null;
        boolean hasExtract = false;

        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof NamedRange) {
                NamedRange temp = (NamedRange) all[i];

                if (!hasData) {
                    if ("DataBase".equalsIgnoreCase(temp.getName())) {
                        if (temp.isLocal()) {
                            if (temp.getSheetId() != id) {
                                continue;
                            }
                        }

                        range = temp;
                        hasData = temp.isLocal();
                    }
                }

                if (!hasCondition) {
                    if ("Criteria".equalsIgnoreCase(temp.getName())) {
                        if (temp.isLocal()) {
                            if (temp.getSheetId() != id) {
                                continue;
                            }
                        }
                        cond = temp;
                        hasCondition = temp.isLocal();
                    }
                }

                if (!hasExtract) {
                    if ("Extract".equalsIgnoreCase(temp.getName())) {
                        if (temp.isLocal()) {
                            if (temp.getSheetId() != id) {
                                continue;
                            }
                        }
                        ext = temp;
                        hasExtract = temp.isLocal();
                    }
                }
            }

            // The scan stops early only once all three names have been found as locals of this
            // sheet.
            if (hasData && hasCondition && hasExtract) {
                break;
            }
        }

        if (range == null && cond == null && ext == null) {
            return null;
        } else {
            return new NamedRange[]{range, cond, ext};
        }
    }

    /**
     * Null gives 0, and a number gives 4 or 5 when the format's category is one of those,
     * otherwise 3. String and TextContent give -1, Boolean gives 1, a ValueWrapper is classified
     * by its wrapped value, and any other type gives 0.
     */
    public static int getValueType(Object o, NumberFormatInfo format) {
        if (o == null) {
            return 0;
        }

        int type;

        if (o instanceof Number) {
            type = 0;
            if (format != null && format.hasCategory) {
                type = format.category;
            }

            if (type == 4) {
                return 4;
            } else if (type == 5) {
                return 5;
            } else {
                return 3;
            }

        } else if (o instanceof String || o instanceof TextContent) {
            return -1;

        } else if (o instanceof Boolean) {
            return 1;

        } else if (o instanceof ValueWrapper) {
            return getValueType(((ValueWrapper) o).getValue(), format);
        }
        return 0;
    }

    /**
     * When row or col lies on an edge of range and that whole edge line is empty, the edge moves
     * inward by one. Negative starts are first raised to 0. The left and right checks scan only
     * the rows left after the top and bottom trims.
     */
    public static emo.doors.Area trimRange(Sheet sheet, emo.doors.Area range, int row, int col) {
        int r1 = range.getStartRow();
        int r2 = range.getEndRow();
        int c1 = range.getStartColumn();
        int c2 = range.getEndColumn();
        boolean leftTrimmed = false;
        boolean rightTrimmed = false;
        boolean topTrimmed = false;
        boolean bottomTrimmed = false;

        if (c1 < 0) {
            c1 = 0;
        }

        if (r1 < 0) {
            r1 = 0;
        }

        if (row == r1) {
            topTrimmed = true;

            for (int c = c1; c <= c2; c++) {
                if (sheet.getCellValue(row, c) != null) {
                    topTrimmed = false;
                    break;
                }
            }

            if (topTrimmed) {
                r1++;
            }
        }

        if (row == r2) {
            bottomTrimmed = true;

            for (int c = c1; c <= c2; c++) {
                if (sheet.getCellValue(row, c) != null) {
                    bottomTrimmed = false;
                    break;
                }
            }

            if (bottomTrimmed) {
                r2--;
            }
        }

        if (col == c1) {
            leftTrimmed = true;
            for (int r = r1; r <= r2; r++) {
                if (sheet.getCellValue(r, col) != null) {
                    leftTrimmed = false;
                    break;
                }
            }

            if (leftTrimmed) {
                c1++;
            }
        }

        if (col == c2) {
            rightTrimmed = true;

            for (int r = r1; r <= r2; r++) {
                if (sheet.getCellValue(r, col) != null) {
                    rightTrimmed = false;
                    break;
                }
            }

            if (rightTrimmed) {
                c2--;
            }
        }

        // Restores a range that both row checks emptied. A single row 5 with no values has its
        // start raised to 6 and its end lowered to 4; r1 - r2 == 2, so both become 5 again. The
        // column check below works the same way.
        if (r1 - r2 == 2) {
            r1--;
            r2++;
        }

        if (c1 - c2 == 2) {
            c1--;
            c2++;
        }

        return new emo.doors.Area(r1, c1, r2, c2);
    }
}
