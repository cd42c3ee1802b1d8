/*
 * Static helpers for spreadsheet cell data, working on plain CellEntry row arrays, on a
 * RuleEditor's rows, and on a Sheet's style indices. The array helpers shift entries inside arrays
 * of fixed length and null the freed slots. The fill and shift helpers pick background colour
 * indices by passing neighbouring indices through the book renderer's mergeColor. In the colour
 * and style code, -1 marks "no index set", and -2 is written where -1 comes out but an entry must
 * still be stored. findMergedExtent grows a block outward, using the scan helpers and measureSpan
 * on one-based coordinates, until no side grows.
 */
package emo.ss1.cellutil;

import app.common.CellFactory;
import app.util.DocumentRenamer;
import app.format.NumberFormatInfo;
import app.formula.core.eval.RankRuleEditor;
import app.resource.sheet.text.CellTypeNames;
import app.sheet.model.CellAttribute;
import app.model.sheet.CellEntry;
import app.sheet.model.CellRenderer;
import app.core.sheet.Sheet;

import emo.doors.CellRange;
import emo.doors.Copyable;
import emo.ebeans.UIConstants;
import emo.ss1.RuleEditor;
import emo.ss1.RuleTypeRenderer;
import emo.ss1.SpecialCell;

import java.util.Arrays;
import java.util.Vector;

public class CellArrays {

    //　向左
    private static final int DIR_LEFT       = 0;
    //　向右
    private static final int DIR_RIGHT      = 1;
    //　向下
    private static final int DIR_DOWN       = 2;
    //　向上
    private static final int DIR_UP         = 3;

    /**
     * 计算已用的cell个数 cell数组中cetent最后第一个非null的位置
     * @param cells cell数组
     * @return 数组中已使用的数量
     */
    public static int usedLength(CellEntry[] cells) {
        // A null array gives -1, so callers can tell it apart from an array holding only nulls,
        // which gives 0.
        if (cells == null) {
            return -1;
        }

        // Scans from the end, so the result is one past the last non-null slot; for [a, null, b,
        // null] it returns 3, whatever the gaps.
        for (int i = cells.length - 1; i >= 0; i--) {
            if (cells[i] != null) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * 删除指定位置的cell
     * @param cells cell数组
     * @param pos 删除开始的位置
     * @param cnt 删除个数
     */
    public static void deleteCells(CellEntry[] cells, int pos, int cnt) {
        if (cells == null) {
            return;
        }

        int len = cells.length;

        // An out-of-range start is ignored rather than thrown.
        if (pos < 0 || pos >= len) {
            return;
        }

        // When the deletion reaches the end, the tail from pos is simply cleared.
        if (pos + cnt >= len) {
            for (int i = pos; i < len; i++) {
                cells[i] = null;
            }
        } else {
            // Shifts the survivors left and then nulls the last cnt slots, so the length never
            // changes; for length 5, pos 1, cnt 2 it moves slots 3 and 4 to 1 and 2, then clears 4
            // and 3.
            System.arraycopy(cells, pos + cnt, cells, pos, len - pos - cnt);
            for (int i = 0; i < cnt; i++) {
                cells[len - i - 1] = null;
            }
        }
    }

    /**
     * 插入指定位置的cell
     * @param cells cell数组
     * @param pos 插入开始的位置
     * @param cnt 插入个数
     */
    public static CellEntry[] insertCells(CellEntry[] cells, int pos, int cnt) {
        // Unlike the other invalid cases, a null array, a negative pos or a cnt that is not
        // positive returns null rather than the input.
        if (cells != null && pos >= 0 && cnt > 0) {
            int usedLen = usedLength(cells);
            // Inserting past the used part would leave a gap, so the array comes back unchanged.
            if (pos > usedLen) {
                return cells;
            }

            // The array is resized through DocumentRenamer.resizeArray to the used length plus
            // cnt, for example 3 used and cnt 2 gives length 5.
            cells = DocumentRenamer.resizeArray(cells, usedLen + cnt);
            // Moves the used entries from pos onward cnt places to the right.
            System.arraycopy(cells, pos, cells, pos + cnt, usedLen - pos);
            // The result is capped at 16385 entries; anything beyond that is dropped from the end.
            if (cells.length > 16385) {
                CellEntry[] tempCells = new CellEntry[16385];
                System.arraycopy(cells, 0, tempCells, 0, 16385);
                cells = tempCells;
            }
            return cells;
        }
        return null;
    }

    /**
     * 将指定表单的cell插入到指定行的指定位置
     * @param cells 目标表单
     * @param pos 插入的位置
     * @param srcCells 源表单
     * @return  已经插入的cell的单元格
     */
    public static CellEntry[] putCells(CellEntry[] cells, int pos, CellEntry[] srcCells) {
        // A null source or a negative pos returns the target as it is, which may be null.
        if (srcCells == null || pos < 0) {
        	return cells;
        } else if (cells == null) {
            // With no target, the new array is exactly long enough to hold the source at pos.
            cells = new CellEntry[pos + srcCells.length];
        } else if (pos + srcCells.length > cells.length) {
            // Grows only when needed; putting a source of length 2 at pos 3 into an array of
            // length 4 resizes it to 5.
            cells = DocumentRenamer.resizeArray(cells, pos + srcCells.length);
        }

        // Entries already in the target range are overwritten, not shifted.
        System.arraycopy(srcCells, 0, cells, pos, srcCells.length);
        return cells;
    }

    /**
     * 拷贝指定行或列的cell
     * @param cells cell数组
     * @param pos 开始位置
     * @param cnt  复制个数
     */
    public static CellEntry[] copyCells(CellEntry[] cells, int pos, int cnt) {
        if (cells == null) {
            return null;
        } else if (pos >= cells.length) {
            return null;
        } else {
            // The result always has length cnt; for length 5, pos 3, cnt 4 only two entries are
            // copied and the last two slots stay null. A negative cnt throws
            // NegativeArraySizeException and a negative pos makes arraycopy throw.
            CellEntry[] result = new CellEntry[cnt];
            System.arraycopy(cells, pos, result, 0, Math.min(cells.length - pos, cnt));
            return result;
        }
    }

    /**
     * 计算已使用的行数
     * @param rows 行
     * @return    行数
     */
    public static int usedRows(CellEntry[][] rows) {
        // Same rule as usedLength, applied to whole rows: -1 for a null array, otherwise one past
        // the last non-null row.
        if (rows == null) {
            return -1;
        }

        // 计算已使用的行数
        for (int i = rows.length - 1; i >= 0; i--) {
            if (rows[i] != null) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * 删除行
     * @param rows 要删除的行
     * @param pos 开始位置
     * @param cnt 数量
     */
    public static void deleteRows(CellEntry[][] rows, int pos, int cnt) {
        if (rows == null) {
            return;
        }

        int len = rows.length;
        if (pos < 0 || pos >= len) {
            return;
        }

        // Same shifting as deleteCells: the array keeps its length and the last cnt rows become
        // null.
        if (pos + cnt >= len) {
            for (int i = pos; i < len; i++) {
                rows[i] = null;
            }
        } else {
            System.arraycopy(rows, pos + cnt, rows, pos, len - pos - cnt);
            for (int i = 0; i < cnt; i++) {
                rows[len - i - 1] = null;
            }
        }
    }

    /**
     * 填充单元行
     @param ruleEditor 目标编辑器
     @param arrays 列数组
     @param src cell数组
     @param pos 开始位置
     @param cnt 填充数量
     */
    public static void fillCells(RuleEditor ruleEditor, CellEntry[] arrays, CellEntry[] src, int pos, int cnt) {
        // Does nothing when the editor holds no rows or the range is empty or negative.
        if (ruleEditor.getLastRow() == -1 || pos < 0 || cnt <= 0) {
        	return;
        }

        // Rows 0 and 1 take no template; each new row is either null or a one-cell row carrying
        // the header fill when the sheet's header is filled.
        if (pos <= 1) {
            CellAttribute backgpStyle = ruleEditor.getSheet().isHeaderFilled()
                    ? CellFactory.createFillAttribute(-1, 0, 0, UIConstants.MENU_FONTCOLOR.getRGB()) : null;

            // Each row gets its own array and cell, so editing one row leaves the others.
            for (int i = 0; i < cnt; i++) {
                ruleEditor.setRow(pos + i, backgpStyle == null ? null : new CellEntry[] { CellFactory.createCell(backgpStyle) });
            }
            return;
        }

        // Rows from 2 on are built from the template arrays and the src neighbour row.
        fillCellsFromTemplate(ruleEditor, arrays, src, pos, cnt);
    }

    /**
     * 合并表单单元格区域
     * fromRow 为true时只返回排序结果
     * mustRow 按行比较
     *
     */
    public static Vector mergeSheetRanges(Sheet sheet, boolean fromRow, boolean mustRow) {
        // Works on the sheet's selection ranges, with the same flags as mergeRanges.
        return mergeRanges(sheet.getSelectionRanges(), fromRow, mustRow);
    }

    /**
     * 合并区域
     * @param src  区域列表
     * @param fromRow  为true时只返回排序结果
     * @param mustRow  按行比较
     * @return 处理后的区域列表
     */
    public static Vector mergeRanges(Vector src, boolean fromRow, boolean mustRow) {

        if (src == null) {
            return null;
        }

        int size = src.size();

        // With fewer than two ranges the input Vector itself is returned, not a copy, so later
        // edits to the result reach the caller's list.
        if (size < 2) {
            return src;
        }

        // Works on clones, because the trimming below calls setEndRow and setEndColumn and must
        // leave the caller's ranges as they were.
        Vector dest = new Vector(size);
        for (int i = 0; i < size; i++) {
        	CellRange range = (CellRange)src.get(i);
            dest.add(range.clone());
        }

        CellRange[] rans = new CellRange[size];
        Vector vTmp = new Vector(size * 4 / 3 + 1);
        dest.copyInto(rans);


        // The order comes from RangeComparator, which is told whether rows are being compared.
        Arrays.sort(rans, new RangeComparator(mustRow));

        dest.clear();
        int startRow = 0;
        int endRow = 0;

        // The first sorted range is kept whole, and each later one is compared with the start of
        // the range kept last.
        if (!fromRow) {
            CellRange last = rans[0];
            dest.add(last);


            // endRow holds the start row of the last kept range. A range that starts above it and
            // reaches into it is cut to end one row above; one that ends above it is kept whole;
            // one lying wholly at or below it is dropped. After keeping rows 10 to 20, a range 5
            // to 12 becomes 5 to 9 and a range 12 to 15 is dropped.
            if (mustRow) {
                last = rans[0];
                endRow = last.getStartRow();
                for (int i = 1; i < size; i++) {
                	CellRange range = rans[i];
                    startRow = range.getStartRow();
                    if (startRow < endRow && range.getEndRow() >= endRow) {
                        range.setEndRow(endRow - 1);
                        dest.add(range);
                        endRow = range.getStartRow();
                    } else if (range.getEndRow() < endRow) {
                        dest.add(range);
                        endRow = range.getStartRow();
                    }
                }
            } else {
                // The same trimming, done on columns; endRow here holds the start column of the
                // last kept range.
                last = rans[0];
                endRow = last.getStartColumn();
                for (int i = 1; i < size; i++) {
                    last = rans[i];
                    startRow = last.getStartColumn();
                    
                    if (startRow < endRow && last.getEndColumn() >= endRow) {
                        last.setEndColumn(endRow - 1);
                        dest.add(last);
                        endRow = last.getStartColumn();
                    } else if (last.getEndColumn() < endRow) {
                        dest.add(last);
                        endRow = last.getStartColumn();
                    }
                }
            }
        } else {
            // With fromRow set, only the sorted clones are returned, untrimmed.
            for (int i = 0; i < size; i++) {
                vTmp.add(rans[i]);
            }
            dest = vTmp;
        }
        return dest;

    }


    /**
     * 获取单元格的类型码
     * @param row 行数
     * @param col 列数
     * @return 单元格的类型码
     */
    public static int getCellTypeCode(int row, int col) {
        int code = 0;
        // The corner at row 1 and column 1 is checked first and the far corner next, so a cell on
        // both maximum edges gets 50, not 10 or 30; for example row Sheet.MAX_ROWS with column 1
        // gives 10.
        if (row == 1 && col == 1) {
            code = 40;
        } else if (row == Sheet.MAX_ROWS && col == Sheet.MAX_COLUMNS) {
            code = 50;
        } else if (row == Sheet.MAX_ROWS) {
            code = 10;
        } else if (col == Sheet.MAX_COLUMNS) {
            code = 30;
        } else {
            code = 20;
        }

        return code;
    }

    /**
     * 用RuleEditor填充CellEntry
     */
    private static void fillCellsFromTemplate(RuleEditor ruleEditor, CellEntry[] arrays, CellEntry[] src, int pos, int cnt) {
        // pos below 1 leaves the rows untouched, so row 0 is never overwritten from here.
        if (pos < 1) {
            return;
        }

        if (arrays == null || arrays.length == 0) {
            return;
        }

        // The built row is as wide as the longer of src and the template.
        int len = src != null ? src.length : 0;
        len = Math.max(len, arrays.length);

        CellEntry[] fillCells = new CellEntry[len];
        CellRenderer render = ruleEditor.getSheet().getBook().getRenderer();
        int defBG = ruleEditor.getSheet().getDefaultStyleIndex();

        // Column 0 merges the template's first colour with src's first colour, each replaced by
        // the sheet default when it is -1.
        CellEntry cur = arrays[0];
        int curBG = (cur != null) ? cur.getColorIndex() : -1;
        curBG = (curBG == -1) ? defBG : curBG;

        cur = src != null && src.length > 0 && src[0] != null ? src[0] : null;
        int newBG = (cur != null) ? cur.getColorIndex() : -1;
        newBG = (newBG == -1) ? defBG : newBG;
        int adjustedColor = ((RuleTypeRenderer)render).mergeColor(curBG, newBG);
        // A merged colour equal to the default is stored as -1, so column 0 carries no colour of
        // its own; with default 3, template -1 and src -1, both become 3 and if mergeColor returns
        // 3 the result is -1.
        adjustedColor = (adjustedColor == defBG) ? -1 : adjustedColor;

        // A CellAttribute content is used through copy(false) rather than the template's own
        // object.
        Object value = arrays[0] != null ? arrays[0].getContent() : null;
        if (value instanceof CellAttribute) {
            value = ((CellAttribute)value).copy(false);
        }

        fillCells[0] = (adjustedColor != -1) ? CellFactory.createColoredCell(value, adjustedColor)
                               : ((value != null) ? CellFactory.createCell(value) : null);

        // Columns run from the last down to 1; column 0 was built above.
        int col = len;
        while (col-- > 1) {
            // The current colour at each column comes from row 0 of the editor, falling back to
            // the default.
            cur = ruleEditor.getEntry(0, col);

            curBG = cur != null ? cur.getColorIndex() : defBG;

            // The template colour prefers the template's own column, then the template's column 0,
            // then the current colour from row 0.
            newBG = (arrays != null && arrays.length > col && arrays[col] != null && arrays[col].getColorIndex() != -1) ?
                    arrays[col].getColorIndex() : -1;

            newBG = (newBG == -1 && arrays[0] != null && arrays[0].getColorIndex() != -1) ?
                    arrays[0].getColorIndex() : newBG;

            newBG = (newBG == -1) ? curBG :newBG;

            // The neighbour colour follows the same order on src: its own column, then its column
            // 0, then the current colour.
            int srcBG = (src != null && src.length > col && src[col] != null && src[col].getColorIndex() != -1) ?
                    src[col].getColorIndex() : -1;

            srcBG = (srcBG == -1 && src != null && src.length > 0 && src[0] != null && src[0].getColorIndex() != -1) ?
                    src[0].getColorIndex() : srcBG;

            srcBG = (srcBG == -1) ? curBG :srcBG;

            adjustedColor = ((RuleTypeRenderer)render).mergeColor(newBG, srcBG);
            // A column is written only when its colour differs from column 0, so columns that
            // match column 0 stay null. A merged -1 is stored as -2 so the entry still exists.
            int backVal = (fillCells[0] != null ? fillCells[0].getColorIndex() : -1);
            if (adjustedColor != backVal) {
                adjustedColor = (adjustedColor == -1) ? -2 : adjustedColor;
                fillCells[col] = CellFactory.createColoredCell(null, adjustedColor);
            }
        }

        if (fillCells != null) {
            for (int i = 0; i < cnt; i++) {
                // Each row receives its own array from DocumentRenamer.cloneArray rather than one
                // array shared by all rows.
                ruleEditor.setRow(pos + i, (CellEntry[])DocumentRenamer.cloneArray(fillCells));
            }
        }
    }

    /**
     * 根据插入位置两侧的单元格调整插入单元格的背景
     *
     @param ruleEditor 用来遍历
     @param instrt 开始位置
     @param curPos 插入数量
     @param baseLen 处理的行数
     */
    public static void shiftCells(RuleEditor ruleEditor, int instrt, int curPos, int baseLen) {
        // In this code instrt is the first column of the inserted block, curPos its width and
        // baseLen the last row handled.
        CellRenderer render = ruleEditor.getSheet().getBook().getRenderer();
        // Row 0 is handled apart from the other rows, and its last column limits the final block.
        int cols = ruleEditor.getRowLastColumn(0);
        // The row 0 colours at the block start and just past the block are the last fallbacks for
        // every row.
        CellEntry headCell = ruleEditor.getEntry(0, instrt);
        int cellBG = (headCell != null ? headCell.getColorIndex() : -1);
        CellEntry temp = ruleEditor.getEntry(0, instrt + curPos);
        int shiftBG = (temp != null ? temp.getColorIndex() : -1);
        int defBG = ruleEditor.getSheet().getDefaultStyleIndex();
        int newBG = -1;
        // Rows run from 1 to baseLen; row 0 is done after the loop.
        for (int row = 1; row <= baseLen; row++) {
            int maxCol = ruleEditor.getRowLastColumn(row);

            // A row that ends before the block has nothing to adjust.
            if (instrt > maxCol) {
                continue;
            }

            // The left colour falls back in turn to the cell left of the block, the row's column
            // 0, row 0 at the block start, and the sheet default.
            temp = ruleEditor.getEntry(row, 0);
            int startBG = temp != null ? temp.getColorIndex() : -1;

            temp = ruleEditor.getEntry(row, instrt - 1);
            newBG = temp != null ? temp.getColorIndex() : -1;
            newBG = (newBG == -1) ? startBG : newBG;

            newBG = (newBG == -1) ? cellBG : newBG;
            newBG = (newBG == -1) ? defBG : newBG;

            // The right colour falls back in turn to the cell just past the block, the row's
            // column 0, row 0 past the block, and the sheet default.
            temp = ruleEditor.getEntry(row, instrt + curPos);
            int tempBG = temp != null ? temp.getColorIndex() : -1;
            tempBG = (tempBG == -1) ? startBG : tempBG;
            tempBG = (tempBG == -1) ? shiftBG : tempBG;
            tempBG = (tempBG == -1) ? defBG : tempBG;

            newBG = ((RuleTypeRenderer)render).mergeColor(newBG, tempBG);

            CellEntry fillStyle = null;
            // When the merged colour equals the row's column 0 colour, the block cells are set to
            // null. Otherwise a colour cell is written, with -1 stored as -2; for example column 0
            // at 5 with a merge of -1 gives -2.
            if (newBG != startBG) {
                newBG = newBG == -1 ? -2 : newBG;
                fillStyle = CellFactory.createColoredCell(null, newBG);
            }

            for (int i = 0; i < curPos; i++) {
                // Only cells within the row's existing last column are written.
                if (instrt + i <= maxCol) {
                    ruleEditor.setEntry(row, instrt + i, fillStyle);
                }
            }
        }

        // Row 0 is adjusted only when the block starts before its last column, and only columns
        // strictly before that column are written.
        if (instrt < cols) {
            // Merges the two row 0 colours; a result equal to the default is dropped to -1, so the
            // new cell carries only the content.
            cellBG = (cellBG == -1) ? defBG : cellBG;
            shiftBG = (shiftBG == -1) ? defBG : shiftBG;
            newBG = ((RuleTypeRenderer)render).mergeColor(cellBG, shiftBG);
            newBG = (newBG == defBG) ? -1 : newBG;

            Object value = headCell != null ? headCell.getContent() : null;
            if (value instanceof CellAttribute) {
                value = ((CellAttribute)value).copy(false);
            }

            CellEntry fillStyle = (newBG != -1) ? CellFactory.createColoredCell(value, newBG) : CellFactory.createCell(value);

            if (fillStyle != null) {
                for (int i = 0; i < curPos; i++) {
                    if (instrt + i < cols) {
                        // Each column gets its own clone of the cell.
                        ruleEditor.setEntry(0, instrt + i, (CellEntry)((Copyable)fillStyle).clone());
                    }
                }
            } else {
                for (int i = 0; i < curPos; i++) {
                    if (instrt + i < cols) {
                        ruleEditor.setEntry(0, instrt + i, null);
                    }
                }
            }
        }
    }


    /**
     * 将保存的样式索引写回表格，并按列写入单元格
     @param oldTypeCodeArrays 保存的样式索引
     @param alignMode 样式写入的结束行基准
     @param replaceColArrays 每列写入的单元格
     @param destSheet 目标表格
     @param startCol 起始行
     @param startRow 起始列
     @param endCol 行数
     @param endRow 列数
     */
    public static void pasteValues(int[][] oldTypeCodeArrays, int alignMode, CellEntry[] replaceColArrays,
                                    Sheet destSheet, int startCol, int startRow, int endCol, int endRow) {
        // In this code startCol and endCol index rows, and startRow and endRow index columns; the
        // first pass goes over the rows below the pasted block.
        int lastPasteRow = alignMode + endCol - 1;
        int lastPasteCol = startRow + endRow - 1;

        int rowArraysIndex = 0;
        // Saved indices are written back to rows startCol + endCol through alignMode + endCol - 1,
        // read from oldTypeCodeArrays from [0][0]; startCol 4, endCol 3 and alignMode 10 cover
        // rows 7 to 12.
        for (int i = startCol + endCol; i <= lastPasteRow; i++) {
            int colArraysIndex = 0;
            for (int j = startRow; j <= lastPasteCol; j++) {
                int oldTypeCode = destSheet.getStyleIndex(i, j);
                int newTypeCode = oldTypeCodeArrays[rowArraysIndex][colArraysIndex];
                // Skips the write when nothing changes, and when the saved index is below 1 while
                // the sheet reports -1, so no explicit unset index is written there.
                if (oldTypeCode != newTypeCode && !(newTypeCode < 1 && oldTypeCode == -1)) {
                    destSheet.setStyleIndex(i, j, newTypeCode, 0);
                }
                colArraysIndex++;
            }
            rowArraysIndex++;
        }

        int lastRow = startCol + endCol - 1;
        // Values are written only when there is one entry per column; otherwise only the style
        // pass runs.
        if (replaceColArrays == null || replaceColArrays.length != endRow) {
            return;
        }

        // Every row of a column gets that column's single entry, which must be non-null because
        // its colour index is read.
        int colArraysIndex = 0;
        for (int j = startRow; j <= lastPasteCol; j++) {
            for (int i = startCol; i <= lastRow; i++) {
                int typeCode = destSheet.getStyleIndex(i, j);
                // Where a cell has no style and the entry no colour, the cell is cleared rather
                // than set.
                if (typeCode == -1 && replaceColArrays[colArraysIndex].getColorIndex() == -1) {
                    destSheet.setCell(i, j, null);
                } else {
                    destSheet.setCell(i, j, replaceColArrays[colArraysIndex]);
                }
            }
            colArraysIndex++;
        }
    }

    /**
     * 按列样式向偏移后的列复制单元格样式
     * @param oldSheet 原来的表
     * @param startCol 首行
     * @param startRow 最小列
     * @param rows 行数
     * @param columns 列偏移量
     * @param copyColor 起始列
     */
    public static void copyDownFormats(Sheet oldSheet, int startCol, int startRow, int rows, int columns, int copyColor) {
        // Columns from copyColor down to startRow each copy their style to the column columns to
        // their right, over rows startCol to startCol + rows - 1.
        int endRow = startCol + rows - 1;

        // Going right to left with a positive offset, no column is read after this call has
        // written it, since each target lies right of every column still to be read.
        for (int i = copyColor; i >= startRow; i--) {
            // rowAll ends up true when either the source or the target column has a column style
            // of its own; otherwise the column pair is skipped.
            boolean rowAll = oldSheet.getColumnStyleIndex(i) == -1 && oldSheet.getColumnStyleIndex(i+columns) == -1;
            rowAll = !rowAll;

            for (int j = startCol; j <= endRow; j++) {
                if (rowAll) {
                    // Only target cells without their own style are filled, and a source without a
                    // style is written as -2.
                    if (oldSheet.getOwnStyleIndex(j, i + columns) == -1) {
                        int cnType = oldSheet.getStyleIndex(j, i);
                        oldSheet.setStyleIndex(j, i + columns, (cnType != -1) ? cnType : -2, 0);
                    }
                }

            }
        }
    }

    /**
     * 按行列样式设置左边单元格的样式
     @param oldSheet 原来的表
     @param startCol 内容首行
     @param startRow 内容列
     @param rows 内容行数
     @param columns 列偏移量
     */
    public static void copyLeftFormats(Sheet oldSheet, int startCol, int startRow, int rows, int columns) {
        int endRow = startCol + rows - 1;
        // A default of -1 is stored as -2 so that an entry is still written.
        int defColor = (oldSheet.getDefaultStyleIndex() == -1) ? -2 : oldSheet.getDefaultStyleIndex();
        CellEntry sheetData;
        // Rows run upward over the block; startRow is the source column and startRow - columns the
        // target column.
        for (int i = endRow; i >= startCol; i--) {
            sheetData = oldSheet.getCell(i, startRow);
            // Rows where either the source or the target cell is a SpecialCell keep their styles.
            if (sheetData != null && sheetData instanceof SpecialCell) {
                continue;
            }

            sheetData = oldSheet.getCell(i, startRow - columns);
            if (sheetData != null && sheetData instanceof SpecialCell) {
                continue;
            }

            int rowc = oldSheet.getColumnStyleIndex(startRow);
            int colc = oldSheet.getRowStyleIndex(i);
            // When the source column has a column style, the target cell gets the row style, or
            // failing that the source column style. When only the target column has one, it gets
            // the row style or the default. With neither, the cell is left alone.
            if (rowc != -1) {
                if (colc != -1) {
                    oldSheet.setStyleIndex(i, startRow - columns, colc, 0);
                } else {
                    oldSheet.setStyleIndex(i, startRow - columns, rowc, 0);
                }
            } else if (oldSheet.getColumnStyleIndex(startRow - columns) != -1) {
                if (colc != -1) {
                    oldSheet.setStyleIndex(i, startRow - columns, colc, 0);
                } else {
                    oldSheet.setStyleIndex(i, startRow - columns, defColor, 0);
                }
            }
        }
    }

    /**
     * 按行列样式设置上方单元格的样式
     * @param oldSheet 原来的表
     * @param startRow 内容行
     * @param column 首列
     * @param columns 行偏移量
     * @param rows 列数
     */

    public static void copyRightFormats(Sheet oldSheet, int startRow, int column, int columns, int rows) {
        // A default of -1 is stored as -2 so that an entry is still written.
        int defColor = (oldSheet.getDefaultStyleIndex() == -1) ? -2 : oldSheet.getDefaultStyleIndex();

        int endColumn = column + rows - 1;
        // startRow is the source row and startRow - columns the target row, for columns column to
        // column + rows - 1.
        for (int i = column; i <= endColumn; i++) {
            CellEntry moveData = oldSheet.getCell(startRow, i);
            // Columns where either the source or the target cell is a SpecialCell keep their
            // styles.
            if (moveData != null && moveData instanceof SpecialCell) {
                continue;
            }

            moveData = oldSheet.getCell(startRow - columns, i);
            if (moveData != null && moveData instanceof SpecialCell) {
                continue;
            }

            int colorBase = oldSheet.getRowStyleIndex(startRow);
            // When the source row has a row style, the target gets the column style, or failing
            // that that row style. When only the target row has one, it gets the column style or
            // the default. With neither, the cell is untouched.
            if (colorBase != -1) {
                int rowc = oldSheet.getColumnStyleIndex(i);
                if (rowc != -1) {
                    oldSheet.setStyleIndex(startRow - columns, i, rowc, 0);
                } else {
                    oldSheet.setStyleIndex(startRow - columns, i, colorBase, 0);
                }
            } else if (oldSheet.getRowStyleIndex(startRow - columns) != -1) {
                int rowc = oldSheet.getColumnStyleIndex(i);
                if (rowc != -1) {
                    oldSheet.setStyleIndex(startRow - columns, i, rowc, 0);
                } else {
                    oldSheet.setStyleIndex(startRow - columns, i, defColor, 0);
                }
            }
        }
    }

    /**
     * 按行样式设置左侧各列单元格的样式
     @param oldSheet 原来表
     @param startRow 内容首行
     @param column 最小列
     @param rows 内容行数
     @param columns 列数
     @param copyColor 结束列（不含）
     */
    public static void copyUpFormats(Sheet oldSheet, int startRow, int column, int rows, int columns, int copyColor) {
        int endRow = startRow + rows - 1;
        int defColor = oldSheet.getDefaultStyleIndex() == -1 ? -2 : oldSheet.getDefaultStyleIndex();
        // Columns from copyColor - 1 down to the larger of copyColor - columns and column are
        // handled; copyColor 10, columns 3 and column 5 give columns 9, 8 and 7.
        int maxColumn = Math.max(copyColor - columns, column);

        for (int i = copyColor - 1; i >= maxColumn; i--) {
            for (int j = endRow; j >= startRow; j--) {
                // Only columns with a column style are changed, each cell taking its row style or
                // else the default.
                if (oldSheet.getColumnStyleIndex(i) != -1) {
                    int rowc = oldSheet.getRowStyleIndex(j);
                    if (rowc != -1) {
                        oldSheet.setStyleIndex(j, i, rowc, 0);
                    } else {
                        oldSheet.setStyleIndex(j, i, defColor, 0);
                    }
                }
            }
        }
    }

    /**
     * 调整单元格样式，主要返回修复了颜色索引的单元格样式。
     */
    public static CellEntry adjustCellStyle(CellRenderer render, CellEntry checkCell, CellEntry newCell) {

        // No checked cell means no result, whatever newCell is.
        if (checkCell == null) {
            return null;
        }

        int checkCellIndex = checkCell.getColorIndex();
        // A missing new cell counts as no colour, -1.
        int newCellIndex = (newCell == null) ? -1 : newCell.getColorIndex();

        int adjustedStyle = ((RuleTypeRenderer)render).mergeColor(checkCellIndex, newCellIndex);

        // A cell that has no colour and still has none after merging yields null; an unchanged
        // colour yields a plain copy, and a changed one a copy with the merged index.
        if (checkCellIndex == adjustedStyle && checkCellIndex == -1) {
            return null;
        } else if (checkCellIndex == adjustedStyle) {
            return checkCell.copy();
        } else {
            return checkCell.copy().withColorIndex(adjustedStyle);
        }
    }

    /**
     * 调整颜色索引，修复有效没有设置值的情况。
     @param render 颜色转换器
     @param baseColor 目标颜色
     @param newBase 背景颜色索引
     @return 调整后的颜色索引
     */
    public static int adjustColorIndex(CellRenderer render, int baseColor, int newBase) {

        // An unset base is returned as -1 before mergeColor is called.
        if (baseColor == -1) {
            return -1;
        }

        // For any base other than -1 the result is exactly what mergeColor returns.
        int adjustedColor = ((RuleTypeRenderer)render).mergeColor(baseColor, newBase);

        if (baseColor == adjustedColor && baseColor == -1) {
            return -1;
        } else if (baseColor == adjustedColor) {
            return baseColor;
        } else {
            return adjustedColor;
        }
    }

    /**
     * 获取单元格类型名称。
     *
     * @param sheet 表单。
     * @param render 颜色转换器。
     * @param row 内容行。
     * @param column 内容列。
     * @return 返回单元格类型名称。
     */
    public static String getCellTypeName(Sheet sheet, CellRenderer render, int row, int column) {
       Object colorValue = null;

        // The value is resolved through RankRuleEditor before its type is tested. With a null
        // sheet it stays null and the method falls through to names[8].
        if (sheet != null && (colorValue = RankRuleEditor.resolveValue(sheet.getCellValue(row, column))) instanceof String) {

            NumberFormatInfo cellStyle;
            // A text value with no format info gets names[0]; a category from 0 to 7 indexes the
            // names table, and any other category falls through to names[8].
            if ((cellStyle = CellFormats.getFormatInfo(render, sheet, row, column)) == null) {
                return CellTypeNames.names[0];
            }

            int categoryId = cellStyle.category;
            if (categoryId >= 0 && categoryId < 8) {
                return CellTypeNames.names[categoryId];
            }
        } else if (colorValue instanceof Number) {
            NumberFormatInfo cellStyle;
            if ((cellStyle = CellFormats.getFormatInfo(render, sheet, row, column)) != null && cellStyle.type == 9) {
                int categoryId = cellStyle.category;
                if (categoryId >= 0 && categoryId < 8) {
                    return CellTypeNames.names[categoryId];
                }
            }
        }

        return CellTypeNames.names[8];
    }

    /**
     * Looks at column nCol from startRow to endRow, stopping at the editor's last row and skipping
     * rows that are too short or have no entry there. It returns the first non-zero span or 0.
     */
    private static int scanColumnDown(RuleEditor se, int startRow, int endRow, int nCol, Vector vSelect) {
        int ret = 0;
        for (int i = startRow; i <= endRow && i <= se.getLastRow(); i++) {
            if (se.getRowLastColumn(i) < nCol || se.getEntry(i, nCol) == null) {
                continue;
            }

            ret = measureSpan(se, i, nCol, DIR_DOWN, vSelect);
            if (ret != 0) {
                break;
            }
        }
        return ret;
    }

    private static int scanRowRight(RuleEditor se, int startCol, int endCol, int nRow, Vector vSelect) {
        // A negative last column means the row is empty, so it cannot grow the block.
        int rowCount = se.getRowLastColumn(nRow);
        if (rowCount < 0) {
            return 0;
        }

        // The column range is cut to the row's last column, so getEntry is asked only for columns
        // the row has.
        if (endCol > rowCount) {
            endCol = rowCount;
        }

        int ret = 0;
        for (int i = startCol; i <= endCol; i++) {
            if (se.getEntry(nRow, i) == null) {
                continue;
            }

            ret = measureSpan(se, nRow, i, DIR_RIGHT, vSelect);
            if (ret != 0) {
                break;
            }
        }

        return ret;
    }

    /**
     * Same walk as scanColumnDown, but spans are measured toward the range's start column.
     */
    private static int scanColumnUp(RuleEditor se, int startRow, int endRow, int nCol, Vector vSelect) {
        int ret = 0;
        for (int i = startRow; i <= endRow && i <= se.getLastRow(); i++) {
            if (se.getRowLastColumn(i) < nCol || se.getEntry(i, nCol) == null) {
                continue;
            }

            ret = measureSpan(se, i, nCol, DIR_UP, vSelect);
            if (ret != 0) {
                break;
            }
        }

        return ret;
    }

    /**
     * Same walk as scanRowRight, but spans are measured toward the range's start row.
     */
    private static int scanRowLeft(RuleEditor se, int startCol, int endCol, int nRow, Vector vSelect) {
        int rowCount = se.getRowLastColumn(nRow);
        if (rowCount < 0) {
            return 0;
        }

        if (endCol > rowCount) {
            endCol = rowCount;
        }

        int ret = 0;
        for (int i = startCol; i <= endCol; i++) {
            if (se.getEntry(nRow, i) == null) {
                continue;
            }

            ret = measureSpan(se, nRow, i, DIR_LEFT, vSelect);
            if (ret != 0) {
                break;
            }
        }

        return ret;
    }
    /**
     * 查找单元格所在区域。如果单元格当前为合并单元格则结果与其一致；
     * @param table 源表；
     * @param row 单元格中物理行数；
     * @param col 单元格中物理列数；
     * @return CellRange 坐标参数均为零起始数，第一个点是区域左上角，第二个为右下角。
     */
    public static CellRange findExtent(Sheet table, int row, int col) {
        // The search starts from the single cell as a one-cell block.
        return findMergedExtent(table, row, col, row, col);
    }

    /**
     * 查找合并区域。仅限于表中已存在的单元格；
     * @param table 源表；
     * @param r1 预合并区域左上角单元格的行值；
     * @param c1 预合并区域左上角单元格的列值；
     * @param r2 预合并区域右下角单元格的行值；
     * @param c2 预合并区域右下角单元格的列值；
     * @return CellRange 坐标参数均为零起始数，第一个点是区域左上角，第二个为右下角。
     */

    
    public static CellRange findMergedExtent(Sheet table, int r1, int c1, int r2, int c2) {
        // Moves to one-based coordinates, so the scans can step to r1 - 1 and c1 - 1 while staying
        // at 1 or above; measureSpan steps back to compare with the stored ranges.
        r2++;
        ++r1;
        ++c1;
        c2++;

        if (table != null) {
            RuleEditor se = table.getRuleEditor();
            // The block grows over the cells around it also where nothing is merged.
            {
                // With no merged ranges an empty list is used, so every non-empty neighbour adds
                // one cell.
                Vector vSelect = table.getMergedRanges() == null ? new Vector() : table.getMergedRanges();

                // maxRow and maxCol are one past the editor's last row and column in the shifted
                // coordinates.
                int maxRow = se.getLastRow() + 1;
                int maxCol = se.getLastColumn() + 1;

                // A start beyond the used area returns the input range unchanged.
                if (maxRow < r1 || maxCol < c1) {
                    return new CellRange(r1 - 1, c1 - 1, r2 - 1, c2 - 1);
                }

                boolean end;

                // Passes repeat until none of the four sides grows, because growth on one side can
                // bring new neighbours on another.
                do {
                    end = true;
                    // The column scan reaches one row above the block, so cells touching a corner
                    // count too.
                    int top = (r1 > 1) ? r1 - 1 : r1;

                    // Grows to the right by each span found in column c2 + 1. If a merged range
                    // over zero-based columns 4 to 6 is hit at shifted column 5, measureSpan
                    // returns 6 - 4 + 1 = 3 and c2 moves from 4 to 7, zero-based 6.
                    for (int ret = 0; c2 < maxCol - 1; c2 += ret) {
                        ret = scanColumnDown(se, top, r2, c2 + 1, vSelect);
                        if (ret == 0) {
                            break;
                        }

                        end = false;
                    }

                    int right = (c2 < maxCol - 1) ? c2 + 1 : c2;

                    // Grows downward by each span found in row r2 + 1, across columns c1 to one
                    // column past the block.
                    for (int ret = 0; r2 < maxRow - 1; r2 += ret) {
                        ret = scanRowRight(se, c1, right, r2 + 1, vSelect);
                        if (ret == 0) {
                            break;
                        }

                        end = false;
                    }

                    int bottom = (r2 < maxRow - 1) ? r2 + 1 : r2;

                    // Grows to the left by each span found in column c1 - 1, counting back to the
                    // merged range's start column.
                    for (int ret = 0; c1 > 1; c1 -= ret) {
                        ret = scanColumnUp(se, r1, bottom, c1 - 1, vSelect);
                        if (ret == 0) {
                            break;
                        }

                        end = false;
                    }

                    int left = (c1 > 1) ? c1 - 1 : c1;

                    // Grows upward by each span found in row r1 - 1, counting back to the merged
                    // range's start row.
                    for (int ret = 0; r1 > 1; r1 -= ret) {
                        ret = scanRowLeft(se, left, c2, r1 - 1, vSelect);
                        if (ret == 0) {
                            break;
                        }

                        end = false;
                    }
                } while (!end);
            }
        }

        // Shifts back to zero-based coordinates; a value that is already 0 or below is clamped to
        // 0 instead.
        if (r1 > 0) {
            --r1;
        } else {
            r1 = 0;
        }

        if (c1 > 0) {
            --c1;
        } else {
            c1 = 0;
        }

        if (r2 > 0) {
            --r2;
        } else {
            r2 = 0;
        }

        if (c2 > 0) {
            --c2;
        } else {
            c2 = 0;
        }

        return new CellRange(r1, c1, r2, c2);
    }

    private static int measureSpan(RuleEditor se, int nRow, int nCol, int nDir, Vector vSelect) {
        int ret = 0;
        // Without merged ranges a cell counts as 1 when it has content; the scanners call this
        // only on entries that exist.
        if (vSelect == null || vSelect.size() == 0) {
            ret = se.getEntry(nRow, nCol).getContent() != null ? 1 : 0;
        } else {
            // Converts to zero-based coordinates, which CellRange.contains is compared in.
            nRow--;
            nCol--;

            int place = vSelect.size();
            // Ranges are searched from the end of the list, and the first one that holds the cell
            // decides the result.
            while (place-- > 0) {
                CellRange rs = (CellRange)vSelect.get(place);

                if (!rs.contains(nRow, nCol)) {
                    continue;
                }

                CellEntry cell = se.getEntry(rs.getStartRow() + 1, rs.getStartColumn() + 1);
                // A merged range whose top-left entry is missing or empty adds nothing, and the
                // scanner moves on to its next cell.
                if (cell == null || cell.getContent() == null) {
                    return 0;
                }

                // The span counts from the cell to the range edge the block grows toward:
                // DIR_RIGHT and DIR_LEFT count rows, DIR_DOWN and DIR_UP count columns.
                switch (nDir) {
                    case DIR_LEFT :
                        ret = nRow - rs.getStartRow() + 1;
                        break;
                    case DIR_RIGHT :
                        ret = rs.getEndRow() - nRow + 1;
                        break;
                    case DIR_DOWN :
                        ret = rs.getEndColumn() - nCol + 1;
                        break;
                    case DIR_UP :
                        ret = nCol - rs.getStartColumn() + 1;
                        break;
                    default :
                        ret = se.getEntry(nRow + 1, nCol + 1).getContent() != null ? 1 : 0;
                }

                return ret;
            }

            // 没有区域包含该单元格时只看单元格本身
            ret = se.getEntry(nRow + 1, nCol + 1).getContent() != null ? 1 : 0;
        }

        return ret;
    }
}
