/*
 * Rewrites cell-area rules when a block of rows or columns is shifted, and records what it changed
 * so the shift can be undone. A build call stores a direction and a mode. planMoves then scans the
 * sheets of the relevant workbooks for each range and classifies each rule by whether its primary
 * target, its other targets, or both are hit. moveAll shifts a rule's bounds in place, splits off
 * a new rule for the shifted part, or rewrites the formats of its cells. Clones of shifted rules
 * and MovedCellRange records for split rules end up in arrays handed to one MovePlanIterator edit,
 * and tryClaimCell reuses the last pass's mode and direction to adjust a reference held in
 * RefCursor.
 */
package app.sheet.cells;

import app.util.DocumentRenamer;
import app.model.sheet.CellFormat;
import app.model.sheet.CellRule;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.ref.AreaRef;
import app.sheet.core.format.RefCursor;
import app.sheet.core.format.RuleUtil;
import app.sheet.formula.core.values.FormulaValue;
import app.sheet.core.render.CellUpdater;
import app.sheet.core.render.RangeRefresher;
import emo.doors.Book;
import emo.doors.CellRange;
import emo.doors.Copyable;
import emo.ss1.Worksheet;
import emo.ss1.style.StyleUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Plans how rules tied to cell areas follow a shift of rows or columns. Each build call runs one
 * planning pass over every range in moveRanges and wraps the result in one compound edit.
 */
public final class MoveRangePlanner {

    /**
     * Workbook the planner belongs to. matchesTarget accepts only targets whose book resolves to
     * this exact object, and planMoves always adds it to the workbooks scanned.
     */
    private Workbook2 sheet;

    /**
     * Ranges to move, copied element by element from the constructor argument, so the planner
     * keeps its own list but shares the CellRange objects. When it holds exactly one range, type-0
     * matches go to shiftCell; otherwise they go to moveSingle.
     */
    private Vector moveRanges;

    /**
     * Kept after a pass ends, so a later tryClaimCell call sees the direction of the most recent
     * build.
     */
    private boolean forward;

    /**
     * Clones of rules taken just before shiftCell changes their bounds. It is rebuilt empty at the
     * start of each pass, turned into movedCellArr by collectResults, and is null until the first
     * pass.
     */
    private Vector movedCells;

    /**
     * One MovedCellRange per rule split off in addSplitCell, holding the old id, the new id and
     * the affected area.
     */
    private Vector newCells;

    /**
     * Stays -1 until the first pass; while it is -1, matchesTarget returns false and tryClaimCell
     * takes its default branch and returns true.
     */
    private int mode = -1;

    /**
     * Sheet ids taken from the references passed in. planMoves reads sheetIds[0], so at least one
     * reference is required.
     */
    private int[] sheetIds;

    /**
     * LEFT and RIGHT are the whole-sheet modes: planMoves widens LEFT ranges to every column and
     * RIGHT ranges to every row, and matchesTarget compares only the end row (LEFT) or end column
     * (RIGHT) with the range start.
     */
    private static final int MODE_LEFT = 0;

    private static final int MODE_RIGHT = 1;

    /**
     * OVERLAP shifts rows and needs a column overlap; CONTAIN shifts columns and needs a row
     * overlap. Both use the range exactly as given.
     */
    private static final int MODE_OVERLAP = 2;

    private static final int MODE_CONTAIN = 3;

    /**
     * Stores each reference's id in sheetIds in array order.
     */
    public MoveRangePlanner(Workbook2 sheet,
                            Sheet[] references, Vector ranges) {
        super();
        this.sheet = sheet;
        moveRanges = new Vector();
        moveRanges.addAll(ranges);
        sheetIds = new int[references.length];
        for (int i = 0; i < references.length; i++) {
            sheetIds[i] = references[i].getId();
        }
    }



    /**
     * rows picks OVERLAP over CONTAIN (columns). forwardMove sets the direction used by shiftCell
     * and tryClaimCell.
     */
    public emo.doors.undo.Edit
    buildForward(boolean forwardMove, boolean rows) {
        emo.doors.undo.CompoundEdit
            edit = new emo.doors.undo.CompoundEdit();
        if (rows) {
            planMoves(forwardMove, MODE_OVERLAP);
        } else {
            planMoves(forwardMove, MODE_CONTAIN);
        }
        // The iterator receives the arrays that collectResults built at the end of planMoves. Each
        // build call creates fresh arrays, so iterators from earlier builds keep their own
        // results.
        edit.addEdit(new
            MovePlanIterator(this, this.movedCellArr, this.newCellArr));
        edit.end();
        return edit;
    }

    /**
     * rows picks LEFT over RIGHT (columns). Both widen every range across the whole sheet in
     * planMoves.
     */
    public emo.doors.undo.Edit
    buildBackward(boolean forwardMove, boolean rows) {
        emo.doors.undo.CompoundEdit
            edit = new emo.doors.undo.CompoundEdit();
        if (rows) {
            planMoves(forwardMove, MODE_LEFT);
        } else {
            planMoves(forwardMove, MODE_RIGHT);
        }
        edit.addEdit(new
            MovePlanIterator(this, this.movedCellArr, this.newCellArr));
        edit.end();
        return edit;
    }

    /**
     * Resets the per-pass lists, then handles each range in moveRanges on its own: it collects the
     * rules that range hits, then shifts, splits or rewrites them.
     */
    private void planMoves(boolean forwardMove, int move) {
        // Kept in fields because matchesTarget, shiftCell and tryClaimCell read them instead of
        // taking them as parameters.
        this.forward = forwardMove;
        this.mode = move;

        // Fresh lists per pass, so an earlier build's results are not mixed in; the results of
        // every range in this pass accumulate here.
        movedCells = new Vector();
        newCells = new Vector();

        CellRange moveRange;
        Vector matchedCells = new Vector();

        // The planner's own workbook is appended if the lookup did not return it, so it is always
        // scanned; it is also the only book matchesTarget accepts.
        Vector workbooks = RuleTypeRenderer.findWorkbooks(sheet, sheetIds);
        if (!workbooks.contains(sheet)) {
            workbooks.add(sheet);
        }

        // 开始遍历
        int docType = DocumentRenamer.getType(sheetIds[0]);
        // For type 10, every sheet is scanned but filtered through containsSheet. Otherwise
        // getSheets is used without a filter.
        boolean isEqual = docType == 10;

        int rangeCount = moveRanges.size();
        // Each range gets its own scan and its own moveAll call; matchedCells is cleared first, so
        // a range never acts on rules found for another range.
        for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
            moveRange = (CellRange) moveRanges.get(rangeIndex);
            matchedCells.clear();

            int wbCount = workbooks.size();
            for (int wbIndex = 0; wbIndex < wbCount; wbIndex++) {
                Workbook2 wb = (Workbook2) workbooks.get(wbIndex);
                Vector sheets = isEqual ? wb.getAllSheets() : wb.getSheets();

                for (int i = sheets.size() - 1; i >= 0; i--) {
                    Sheet sh = (Sheet) sheets.get(i);
                    if (isEqual && !containsSheet(sh.getId())) {
                        continue;
                    }
                    // Sheets without rules, and null slots in a rule array, are skipped.
                    CellRule[] sheetCells = sh.getRules();
                    if (sheetCells == null)
                        continue;
                    for (CellRule cell: sheetCells) {
                        if (cell == null) {
                            continue;
                        }
                        // Type 0 means only the primary target from getTarget is hit, 1 means only
                        // one of the getTargets areas is hit, and 2 means both are; a rule hit by
                        // neither is left out. For example, in OVERLAP a rule whose primary area
                        // ends above the range but which lists one area below it gets 1.
                        int matched;
                        boolean inTarget = matchesTarget(wb, cell.getTarget(), moveRange);
                        boolean inRange = anyRangeMatches(wb, cell, moveRange);
                        if (inTarget && !inRange) {
                            matched = 0;
                        } else if (!inTarget && inRange) {
                            matched = 1;
                        } else if (inTarget && inRange) {
                            matched = 2;
                        } else { 
                            continue;
                        }
                        // The type is stored on the rule itself and read back by moveAll, so it
                        // reflects the latest range that matched the rule.
                        cell.setMatchType(matched);
                        matchedCells.add(cell);
                    }
                }
            }
            // This field is overwritten for each range, so only the current range's matches are
            // passed to moveAll.
            matches = (CellRule[]) matchedCells.toArray(new CellRule[0]);
            // 对每格该单元格里面的每个定位引用进行检测
            // 如果该定位范围在影响的范围之内，则进行移动或者重新计算
            CellRange range = (CellRange) moveRange.clone();
            // The widening works on a clone, so moveRanges keeps its bounds. Example: in LEFT
            // mode, rows 5 to 7 with columns 2 to 3 become rows 5 to 7 with columns 0 to
            // MAX_COLUMN, so the row step stays 3 and any column falls inside. Matching above used
            // the unwidened range, but the LEFT and RIGHT tests never read the widened axis.
            if (mode == MODE_LEFT) {
                range.setStartCol(0);
                range.setEndCol(ValidationRangeUtil.MAX_COLUMN);
            } else if (mode == MODE_RIGHT) {
                range.setStartRow(0);
                range.setEndRow(ValidationRangeUtil.MAX_ROW);
            }

            moveAll(matches, range);
        }
        // Runs once after every range is done, so the arrays cover the whole pass.
        collectResults();
    }
    
    private CellRule[] matches;

    private CellRule[] movedCellArr;
    private MovedCellRange[] newCellArr;
    
    /**
     * The arrays are sized exactly from the lists; a pass with no results yields zero-length
     * arrays, not null.
     */
    private void collectResults() {
        movedCellArr = (CellRule[]) movedCells.toArray(
            new CellRule[movedCells.size()]);
        newCellArr = (MovedCellRange[]) newCells.toArray(
            new MovedCellRange[newCells.size()]);
    }

    /**
     * A null or empty bookName means the area is in wb. A named book that cannot be found gives
     * null and no match. The book is compared with the planner's own field, not with the
     * parameter. The area's whole sheet span must also lie inside sheetIds.
     */
    private boolean matchesTarget(Workbook2 sheet, AreaRef target, CellRange range) {
        Workbook2 targetBook = null;
        // An area with no book name belongs to the workbook being scanned; a named one is looked
        // up through the application's book list.
        if (target.bookName == null || target.bookName.length() == 0) {
            targetBook = sheet;
        }
        else {
            Book book = sheet.getDocument().getApplication().getBookList().findBook(target.bookName);
            if (book != null) {
                targetBook = book.getWorkbook();
            }
        }
        if (this.sheet != targetBook) {
            return false;
        }
        // An area spanning several sheets counts only if every id from firstSheet to lastSheet is
        // a reference sheet.
        if (!isRangeOfSheets(target.firstSheet, target.lastSheet)) {
            return false;
        }

        // Along the shift axis each mode tests one side only: an area lying wholly after the range
        // still matches, but one ending before the range start does not. Example in OVERLAP with
        // rows 5 to 7 and columns 2 to 3: rows 1 to 4 fail (4 < 5), while rows 6 to 9 with columns
        // 3 to 8 match (8 ≥ 2, 3 ≤ 3, 9 ≥ 5).
        switch (mode) {
                case MODE_LEFT:
                    if (target.endRow >= range.getStartRow())
                        return true;
                    break;

                case MODE_RIGHT:
                    if (target.endCol >= range.getStartCol())
                        return true;
                    break;

                case MODE_OVERLAP:
                    if (target.endCol >= range.getStartCol() && 
                        target.startCol <= range.getEndCol() && 
                        target.endRow >= range.getStartRow())
                        return true;
                    break;

                case MODE_CONTAIN:
                    if (target.endRow >= range.getStartRow() && 
                        target.startRow <= range.getEndRow() && 
                        target.endCol >= range.getStartCol())
                        return true;
                    break;
            }
        return false;
    }

    /**
     * Walks getTargets from last to first and stops at the first area matchesTarget accepts; an
     * empty list gives false.
     */
    private boolean anyRangeMatches(Workbook2 wb, CellRule cell, CellRange range) {
        Vector vector = cell.getTargets();
        for (int i = vector.size() - 1; i >= 0; i--) {
            AreaRef target = (AreaRef) vector.get(i);
            if (matchesTarget(wb, target, range)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to the current pass's movedCells, which exists only once planMoves has run. Entries
     * added here reach movedCellArr when collectResults runs.
     */
    public void addMovedCell(CellRule cell) {
        this.movedCells.add(cell);
    }

    private void moveAll(CellRule[] cells, CellRange range) {
        for (int i = 0, len = cells.length; i < len; i++) {
            // Every matched rule is taken as a CellRule here.
            CellRule cell = cells[i];

            // Type 0 goes to shiftCell only when exactly one range is being moved; with several
            // ranges it goes through moveSingle, the same as type 2.
            int movedType = cell.getMatchType();
            switch (movedType) {
                case 0:
                    if (moveRanges.size() == 1) {
                        shiftCell(cell, range);
                    } else {
                        moveSingle(cell);
                    }
                    break;

                case 1:
                    // splitRule receives the planner too. If it returns a new rule, that rule is
                    // refreshed with false at its start cell, then the original rule with true; a
                    // null result skips both refreshes.
                    CellRule next = RuleUtil.splitRule(cell, range, this);
                    if (next != null) {

                        RangeRefresher.refresh(
                            (Worksheet) next.getSheet(),
                            next.getStartRow(), 
                            next.getStartCol(), 
                            next,
                            false);
                        RangeRefresher.refresh(
                            (Worksheet) cell.getSheet(),
                            cell.getStartRow(), cell.getStartCol(), cell,
                            true);
                    }
                    break;

                case 2:
                    moveSingle(cell);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies kind, flags and both operands by assignment. With needCloneRanges set, the ranges
     * list is copied with ArrayList.clone (a shallow copy), so adding or removing areas on dst
     * leaves src unchanged; otherwise the two rules share one list.
     */
    static void copyCellState(
        CellRule src,
        CellRule dst,
        boolean needCloneRanges) {

        dst.kind = src.kind;
        dst.flags = src.flags;

        dst.firstOperand = src.firstOperand;
        dst.secondOperand = src.secondOperand;

        if (needCloneRanges) {
            dst.ranges = (ArrayList) src.ranges.clone();
        } else {
            dst.ranges = src.ranges;
        }
    }

    /**
     * Creates a rule over the given block with its anchor at the begin corner, copies the old
     * rule's state into it, and registers it to get a new id. Cells are looked up at (r +
     * deltaRow, c + deltaCol) but refreshed at (r, c). Example: a forward row shift by 3 with
     * begin 8 and end 11 switches the matching formats at rows 5 to 8 to the new id.
     */
    private void addSplitCell(
        Sheet sheet,
        CellRule cell,
        int beginRow,
        int beginCol,
        int endRow,
        int endCol,
        CellFormat newCF,
        int deltaRow,
        int deltaCol,
        boolean doUpdate) {

        CellRule movedCell = new CellRule(
            sheet, beginRow, beginCol, beginRow, beginCol, endRow, endCol, newCF);
        copyCellState(cell, movedCell, true);
        // The old id is read before addRule so that formats still pointing at it can be found.
        int ruleId = cell.getRuleId();
        int cfId = sheet.addRule(movedCell);
        movedCell.setRuleId(cfId);
        RangeRefresher.refresh((Worksheet) sheet,
            beginRow, beginCol, movedCell, true);

        // change cf to the new one
        byte[] content = RuleUtil.encodeId(cfId);
        // Only formats of kind 1 whose decoded id equals the old rule id get the new id's
        // encoding; other formats in the block are left as they are.
        for (int r = beginRow; r <= endRow; r++) {
            for (int c = beginCol; c <= endCol; c++) {
                Object format = sheet.getFormatAt(r + deltaRow, c + deltaCol);
                if (format instanceof CellFormat) {
                    CellFormat old = (CellFormat) format;
                    if (old.getKind() == 1) {

                        int oldRuleId = RuleUtil.decodeId(old.getData());
                        if (oldRuleId == ruleId) {
                            // old sets to new
                            old.setData(content);
                            // Per-cell refresh happens only when the caller's shift flag is set.
                            if (doUpdate) {
                                CellUpdater.refreshCell(sheet, r, c, old);
                            }
                        }
                    }
                }
            }
        }

        // The area is recorded in lookup coordinates: in the example above, begin 8 and end 11
        // minus 3 give rows 5 to 8.
        CellRange movedRange = new CellRange(
            beginRow + deltaRow,
            beginCol + deltaCol,
            endRow + deltaRow,
            endCol + deltaCol);
        // Later handed to MovePlanIterator through newCellArr.
        this.newCells.add(new MovedCellRange(
            this, sheet, ruleId, cfId, movedRange));
    }

    /**
     * Refreshes each cell inside the rule's current bounds whose kind-1 format decodes to the
     * rule's id. shiftCell passes the pre-shift clone, so the cells of the old area are the ones
     * refreshed.
     */
    final void refreshCells(Sheet sheet, CellRule cell) {
        int startRow = cell.getStartRow();
        int startCol = cell.getStartCol();
        int endRow = cell.getEndRow();
        int endCol = cell.getEndCol();

        int ruleId = cell.getRuleId();
        for (int r = startRow; r <= endRow; r++) {
            for (int c = startCol; c <= endCol; c++) {
                Object format = sheet.getFormatAt(r, c);
                if (format instanceof CellFormat) {
                    CellFormat cellFormat = (CellFormat) format;
                    if (cellFormat.getKind() == 1) {
                        int formatRuleId = RuleUtil.decodeId(cellFormat.getData());
                        if (formatRuleId == ruleId) {
                            CellUpdater.refreshCell(sheet, r, c, cellFormat);
                        }
                    }
                }
            }
        }
    }

    private void shiftCell(CellRule cell, CellRange range) {
        // movedCell is the same object as cell, so every setter below changes the registered rule
        // in place; a clone is saved first for movedCells.
        CellRule movedCell = cell;

        AreaRef target = movedCell.getTarget();

        int start_range_row = range.getStartRow();
        int end_range_row = range.getEndRow();

        int start_range_col = range.getStartCol();
        int end_range_col = range.getEndCol();

        // Anchor and bounds are read up front, so the shifted values and the old-position refresh
        // both start from pre-shift numbers.
        int beg_row = movedCell.getAnchorRow();
        int beg_col = movedCell.getAnchorCol();
        
        int beginRow = movedCell.getStartRow();
        int endRow = movedCell.getEndRow();
        int beginCol = movedCell.getStartCol();
        int endCol = movedCell.getEndCol();

        Sheet sheet = movedCell.getSheet();
        // RuleUtil.isShifted is asked with true for bshift, which gates refreshes in the row
        // modes, and with false for ashift, which gates them in the column modes. Neither flag
        // decides whether the rule moves.
        boolean bshift = RuleUtil.isShifted(sheet, movedCell.getContent(), true);
        boolean ashift = RuleUtil.isShifted(sheet, movedCell.getContent(), false);

        switch (mode) {
        case MODE_LEFT:
        case MODE_OVERLAP:
            {
            // The step equals the range's row count; for example, rows 5 to 7 give 3.
            int move_step_x = end_range_row - start_range_row + 1;
            if (forward) {
                // The whole rule moves when its target's columns lie inside the range's columns
                // and it starts at or after the range's first row; in LEFT mode the range spans
                // every column, so only the row test matters. Example: with range rows 5 to 7, a
                // target at rows 9 to 12 moves to rows 12 to 15.
                if (target.startCol >= start_range_col && 
                    target.endCol <= end_range_col && 
                    start_range_row <= target.startRow) {

                    // The old position is refreshed with false before the bounds change, and the
                    // new one with true afterwards.
                    if (bshift) {
                        RangeRefresher.refresh((Worksheet) sheet, 
                            beg_row, beg_col, movedCell, false);
                    }

                    // The clone is taken before the setters, so it keeps the old bounds for
                    // movedCells and for refreshCells.
                    CellRule oldCell = (CellRule) ((Copyable) cell).clone();
                    movedCells.add(oldCell);

                    movedCell.setAnchorRow(beg_row + move_step_x);
                    movedCell.setStartRow(beginRow + move_step_x);
                    movedCell.setEndRow(endRow + move_step_x);

                    // Bounds are recomputed after anchor, start and end change; setRule then
                    // stores the rule under its unchanged id.
                    movedCell.updateBounds();

                    sheet.setRule(
                        movedCell.getRuleId(),
                        movedCell);

                    if (bshift) {
                        RangeRefresher.refresh((Worksheet) sheet, 
                            beg_row + move_step_x, beg_col, 
                            movedCell, true);

                        refreshCells(sheet, oldCell);
                    }
                    
                } else {
                    // 取交集范围
                    int begin = Math.max(target.startRow, start_range_row) + move_step_x;
                    // Otherwise only the overlap is split off. Example: range rows 5 to 7 with
                    // columns 1 to 6, and target rows 4 to 8 with columns 2 to 4: begin is max(4,
                    // 5) + 3 = 8, begin_col 2, end 8 + 3 = 11, end_col 4. The row offset given to
                    // createFormat uses the pre-shift row begin - move_step_x, and formats are
                    // looked up 3 rows earlier.
                    int begin_col = Math.max(start_range_col, target.startCol);
                    int end = target.endRow + move_step_x;
                    int end_col = Math.min(end_range_col, target.endCol);

                    // split the shifted part into a new rule
                    addSplitCell(sheet, cell, begin, begin_col, end, end_col, 
                        RuleUtil.createFormat(
                            cell.getContent(),
                            begin_col - beg_col,
                            begin - beg_row - move_step_x,
                            sheet,
                            begin,
                            begin_col,
                            true),
                        -move_step_x, 0, bshift);
                }
            }
            else {
                // The whole rule moves back when it starts at or after the range's last row and
                // its columns lie inside the range. Example: with range rows 5 to 7, a target at
                // rows 9 to 12 moves to rows 6 to 9.
                if (target.startCol >= start_range_col && 
                    target.endCol <= end_range_col && 
                    end_range_row <= target.startRow) {

                    if (bshift) {
                        RangeRefresher.refresh((Worksheet) sheet, 
                            beg_row, beg_col, movedCell, false);
                    }

                    CellRule oldCell = (CellRule) ((Copyable) cell).clone();
                    movedCells.add(oldCell);

                    movedCell.setAnchorRow(beg_row - move_step_x);
                    movedCell.setStartRow(beginRow - move_step_x);
                    movedCell.setEndRow(endRow - move_step_x);

                    movedCell.updateBounds();

                    sheet.setRule(movedCell.getRuleId(), movedCell);

                    if (bshift) {
                        RangeRefresher.refresh((Worksheet) sheet, 
                            beg_row - move_step_x, beg_col, 
                            movedCell, true);

                        refreshCells(sheet, oldCell);
                    }
                    
                } else {

                    // The split rule starts at the range's first row and ends target.endRow -
                    // end_range_row rows later. Example: with range rows 5 to 7 and target rows 3
                    // to 10, begin is 5 and end is 10 - 7 + 5 = 8; formats are looked up 3 rows
                    // later, at rows 8 to 11.
                    int begin = start_range_row;
                    int begin_col = Math.max(start_range_col, target.startCol);
                    int end = target.endRow - end_range_row + begin;
                    int end_col = Math.min(end_range_col, target.endCol);
        
                    // split the shifted part into a new rule
                    addSplitCell(sheet, cell, begin, begin_col, end, end_col, 
                        RuleUtil.createFormat(
                            cell.getContent(),
                            begin_col - beg_col,
                            end_range_row - beg_row + 1,
                            sheet,
                            begin,
                            begin_col,
                            true),
                        move_step_x, 0, bshift);
                }
            }
            break;
            }

        case MODE_RIGHT:
        case MODE_CONTAIN:
            {
            // The step equals the range's column count; for example, columns 3 to 4 give 2.
            int move_step_y = end_range_col - start_range_col + 1;
            if (forward) {
                // The whole rule moves when the range starts at or before the target's first
                // column and the target's rows lie inside the range's rows; RIGHT mode widens the
                // range to every row, so only the column test matters.
                if (start_range_col <= target.startCol && 
                    start_range_row <= target.startRow &&
                    end_range_row >= target.endRow) {

                    if (ashift) {
                        RangeRefresher.refresh((Worksheet) sheet, 
                            beg_row, beg_col, movedCell, false);
                    }

                    CellRule oldCell = (CellRule) ((Copyable) cell).clone();
                    movedCells.add(oldCell);

                    movedCell.setAnchorCol(beg_col + move_step_y);
                    movedCell.setStartCol(beginCol + move_step_y);
                    movedCell.setEndCol(endCol + move_step_y);

                    movedCell.updateBounds();
                    sheet.setRule(movedCell.getRuleId(), movedCell);

                    if (ashift) {
                        RangeRefresher.refresh((Worksheet) sheet, 
                            beg_row, beg_col + move_step_y, 
                            movedCell, true);

                        refreshCells(sheet, oldCell);
                    }
                    
                } else {
                    // Rows are clipped to the range, and columns start at max(target start, range
                    // start) plus the step. Example: range columns 3 to 4 (step 2) with rows 0 to
                    // 20, and target rows 2 to 5 with columns 1 to 6, give begin_row 2, begin 5,
                    // end_row 5 and end 8; formats are looked up 2 columns earlier, at columns 3
                    // to 6.
                    int begin_row = Math.max(start_range_row, target.startRow);
                    int begin = Math.max(target.startCol, start_range_col) + move_step_y;
                    int end_row = Math.min(end_range_row, target.endRow);
                    int end = target.endCol + move_step_y;

                    // split the shifted part into a new rule
                    addSplitCell(sheet, cell, begin_row, begin, end_row, end,
                        RuleUtil.createFormat(
                            cell.getContent(),
                            begin - beg_col - move_step_y,
                            begin_row - beg_row,
                            sheet,
                            begin_row,
                            begin,
                            true),
                        0, -move_step_y, ashift);
                }
            } else {
                // Moving back needs the target to start at or after the range's last column, with
                // its rows inside the range.
                if (end_range_col <= target.startCol && 
                    start_range_row <= target.startRow &&
                    end_range_row >= target.endRow) {

                    if (ashift) {
                        RangeRefresher.refresh((Worksheet) sheet, 
                            beg_row, beg_col, movedCell, false);
                    }

                    CellRule oldCell = (CellRule) ((Copyable) cell).clone();
                    movedCells.add(oldCell);

                    movedCell.setAnchorCol(beg_col - move_step_y);
                    movedCell.setStartCol(beginCol - move_step_y);
                    movedCell.setEndCol(endCol - move_step_y);

                    movedCell.updateBounds();
                    sheet.setRule(movedCell.getRuleId(), movedCell);

                    if (ashift) {
                        RangeRefresher.refresh((Worksheet) sheet, 
                            beg_row, beg_col - move_step_y, 
                            movedCell, true);

                        refreshCells(sheet, oldCell);
                    }
                    
                } else {
                    // The split rule starts at the range's first column and ends target.endCol -
                    // end_range_col columns later; formats are looked up move_step_y columns
                    // later.
                    int begin_row = Math.max(start_range_row, target.startRow);
                    int begin = start_range_col;
                    int end_row = Math.min(end_range_row, target.endRow);
                    int end = target.endCol - end_range_col + begin;

                    // split the shifted part into a new rule
                    addSplitCell(sheet, cell, begin_row, begin, end_row, end, 
                        RuleUtil.createFormat(
                            cell.getContent(),
                            end_range_col - beg_col + 1,
                            begin_row - beg_row,
                            sheet,
                            begin_row,
                            begin,
                            true),
                        0, move_step_y, ashift);
                }
            }
            }
            break;
        default:
            break;
        }
    }



    // Returns true when the reference cannot simply be shifted with the moved range.
    public boolean tryClaimCell(AreaRef target, FormulaValue expr, CellRange range) {
        // target only selects the case; the values that change are read from RefCursor and written
        // back through its setters together with expr. mode and forward come from the last
        // planMoves pass, and the steps are the range's row and column counts.
        int row_step = range.getRowCount();
        int col_step = range.getColCount();

        switch (mode) {
        case MODE_LEFT:
        {
            int startRow = target.startRow;
            // A reference ending before the range's first row is not affected and is left as it
            // is.
            if (target.endRow < range.getStartRow()) {
                return false;
            }

            // Example: with range rows 5 to 7 (step 3), cursor row 10 becomes 13 and an end row of
            // 12 becomes 15, unless either value would pass MAX_ROW.
            if (this.forward && range.getStartRow() <= startRow) {
                int newRow = RefCursor.getRow() + row_step;
                // MAX_ROW is the largest row index accepted here; going past it is reported
                // instead of clamped.
                if (newRow > ValidationRangeUtil.MAX_ROW) {
                    return true;
                }
                RefCursor.setRow(newRow, expr);
                if (RefCursor.getEndRow() != -1) {
                    int newEndRow = RefCursor.getEndRow() + row_step;
                    if (newEndRow > ValidationRangeUtil.MAX_ROW) {
                        return true;
                    }
                    RefCursor.setEndRow(newEndRow, expr);
                }
                return false;
            }
            // Moving back: a reference starting after the range's last row moves up by the step.
            if (!this.forward && range.getEndRow() < startRow) {
                RefCursor.setRow(
                    RefCursor.getRow() - row_step,
                    expr
                );
                if (RefCursor.getEndRow() != -1) {
                    RefCursor.setEndRow(
                        RefCursor.getEndRow() - row_step,
                        expr
                    );
                }
                return false;
            }
            // Any other reference overlaps the moved rows; true is returned without touching
            // RefCursor.
            return true;
        }

        case MODE_RIGHT:
        {
            int startCol = target.startCol;
            // Column counterpart of the LEFT case: a reference ending before the range's first
            // column is not affected.
            if (target.endCol < range.getStartCol()) {
                return false;
            }

            if (this.forward && range.getStartCol() <= startCol) {
                int newCol = RefCursor.getCol() + col_step;
                if (newCol > ValidationRangeUtil.MAX_COLUMN) {
                    return true;
                }
                RefCursor.setCol(newCol, expr);
                if (RefCursor.getEndCol() != -1) {
                    int newEndCol = RefCursor.getEndCol() + col_step;
                    if (newEndCol > ValidationRangeUtil.MAX_COLUMN) {
                        return true;
                    }
                    RefCursor.setEndCol(newEndCol, expr);
                }
                return false;
            }
            if (!this.forward && range.getEndCol() < startCol) {
                RefCursor.setCol(
                    RefCursor.getCol() - col_step,
                    expr
                );
                if (RefCursor.getEndCol() != -1) {
                    RefCursor.setEndCol(
                        RefCursor.getEndCol() - col_step,
                        expr
                    );
                }
                return false;
            }
            return true;
        }

        case MODE_OVERLAP:
        {
            int startRow = target.startRow;
            int startCol = target.startCol;
            int endRow = target.endRow;
            int endCol = target.endCol;
            // Only references that share columns with the range and end at or after its first row
            // are considered; any other returns false unchanged.
            if (endRow >= range.getStartRow() && range.getEndCol() >= startCol && range.getStartCol() <= endCol) {
                // A shift needs the range's columns to cover the reference's columns completely; a
                // partial column overlap falls through to true.
                if (this.forward
                        && range.getStartCol() <= startCol
                        && range.getEndCol() >= endCol
                        && range.getStartRow() <= startRow) {
                    int newRow = RefCursor.getRow() + row_step;
                    if (newRow > ValidationRangeUtil.MAX_ROW) {
                        return true;
                    }
                    RefCursor.setRow(newRow, expr);
                    if (RefCursor.getEndRow() != -1) {
                        int newEndRow = RefCursor.getEndRow() + row_step;
                        if (newEndRow > ValidationRangeUtil.MAX_ROW) {
                            return true;
                        }
                        RefCursor.setEndRow(newEndRow, expr);
                    }
                    return false;
                }
                if (!this.forward
                        && range.getStartCol() <= startCol
                        && range.getEndCol() >= endCol
                        && range.getEndRow() < startRow) {
                    RefCursor.setRow(
                        RefCursor.getRow() - row_step,
                        expr
                    );
                    if (RefCursor.getEndRow() != -1) {
                        RefCursor.setEndRow(
                            RefCursor.getEndRow() - row_step,
                            expr
                        );
                    }
                    return false;
                }
                return true;
            }
            return false;
        }

        case MODE_CONTAIN:
        {
            int startRow = target.startRow;
            int startCol = target.startCol;
            int endRow = target.endRow;
            // Like RIGHT, a forward move shifts a reference that starts in or after the range's
            // first column.
            if (target.endCol >= range.getStartCol() && range.getEndRow() >= startRow && range.getStartRow() <= endRow) {
                // Mirrors OVERLAP with rows and columns swapped: the range's rows must cover the
                // reference's rows before a shift happens.
                if (this.forward
                        && range.getStartRow() <= startRow
                        && range.getEndRow() >= endRow
                        && range.getStartCol() <= startCol) {
                    int newCol = RefCursor.getCol() + col_step;
                    if (newCol > ValidationRangeUtil.MAX_COLUMN) {
                        return true;
                    }
                    RefCursor.setCol(newCol, expr);
                    if (RefCursor.getEndCol() != -1) {
                        int newEndCol = RefCursor.getEndCol() + col_step;
                        if (newEndCol > ValidationRangeUtil.MAX_COLUMN) {
                            return true;
                        }
                        RefCursor.setEndCol(newEndCol, expr);
                    }
                    return false;
                }
                if (!this.forward
                        && range.getStartRow() <= startRow
                        && range.getEndRow() >= endRow
                        && range.getEndCol() < startCol) {
                    RefCursor.setCol(
                        RefCursor.getCol() - col_step,
                        expr
                    );
                    if (RefCursor.getEndCol() != -1) {
                        RefCursor.setEndCol(
                            RefCursor.getEndCol() - col_step,
                            expr
                        );
                    }
                    return false;
                }
                return true;
            }
            return false;
        }

        default:
            // A mode of -1 before any pass, or any other unknown value, returns true.
            return true;
        }
    }

    /**
     * Used for type 2, and for type 0 when several ranges are moved.
     */
    private void moveSingle(CellRule cell) {
        moveCellContent(cell);
    }

    /**
     * Rebuilds the format of each cell in the primary target whose kind-1 data decodes to the
     * rule's id, using offsets from the rule's anchor. Example: anchor row 4, column 2, and cell
     * row 6, column 3 give a column offset of 1 and a row offset of 2. The rule is refreshed with
     * false first, and its bounds are not changed.
     */
    public void moveCellContent(CellRule cell) {
        int ruleId = cell.getRuleId();
        AreaRef target = cell.getTarget();

        int offset_row = cell.getAnchorRow();
        int offset_col = cell.getAnchorCol();

        Sheet sheet = cell.getSheet();
        RangeRefresher.refresh((Worksheet) sheet,
            cell.getStartRow(), cell.getStartCol(), cell, false);

        for (int row = target.startRow; row <= target.endRow; row++) {
            for (int col = target.startCol; col <= target.endCol; col++) {
                Object format = sheet.getFormatAt(row, col);
                if (format instanceof CellFormat) {
                    CellFormat old = (CellFormat) format;
                    if (old.getKind() == 1) {
                        int oldRuleId = RuleUtil.decodeId(old.getData());
                        if (oldRuleId == ruleId) {
                            // old sets to new
                            CellFormat nc = RuleUtil.createFormat(
                                cell.getContent(),
                                col - offset_col,
                                row - offset_row,
                                sheet,
                                row,
                                col,
                                true);

                            // Flag 16384 is carried from the old format to the new one, and
                            // refreshFormat runs only when that flag is set.
                            if (old.hasFlag(16384)) {
                                nc.setFlag(true, 16384);
                                CellUpdater.refreshFormat(sheet, nc);
                            }

                            // The old style is applied to the new format before the new format
                            // replaces the old one in the sheet.
                            StyleUtil.applyStyle(
                                nc,
                                old.getStyle());

                            sheet.setFormatAt(row, col, nc, 0);
                            RangeRefresher.refresh((Worksheet) sheet,
                                row, col, nc, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search from the end of sheetIds; an empty array gives false.
     */
    public boolean containsSheet(int sheetId) {
        for (int i = sheetIds.length-1; i >=0; i--) {
            if (sheetIds[i] == sheetId) {
                return true;
            }
        }
        return false;
    }

    /**
     * end -1 means a single sheet, and reversed bounds are swapped. Example: (5, 3) checks ids 3,
     * 4 and 5. Every id in the span must be in sheetIds.
     */
    private boolean isRangeOfSheets(int begin, int end) {
        if (end == -1) {
            end = begin;
        }

        if (!(end >= begin)) {
            int temp = end;
            end = begin;
            begin = temp;
        }

        // Every id from begin to end is tested, so a span of n sheets costs n linear searches.
        for (int sheetId = begin; sheetId <= end; sheetId++) {
            if (!containsSheet(sheetId)) {
                return false;
            }
        }

        return true;
    }
}
