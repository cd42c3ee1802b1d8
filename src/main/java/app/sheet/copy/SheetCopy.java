/*
 * Copies one sheet's contents and sheet-level state onto another sheet and packages the steps as
 * one compound undo edit. copySheet and copySheetWithStyles build that edit in the same order: a
 * sheet-link edit, an object-copy edit when the source has a document, and a SheetCopyAction
 * snapshot taken before any change. The copy routine then appends its own edits. Both copy
 * routines turn off recalculation on the target workbook and restore the old setting in finally.
 * After copying, they hand objects, file path, flags, tab index, views and items to the target,
 * then reset the source's dirty flag, tab color, objects and paths.
 */
package app.sheet.copy;

import app.sheet.cells.CellOps;
import app.sheet.cells.SheetLinker;
import app.sheet.cells.ValidationRangeUtil;
import app.sheet.cells.action.SheetStateAction;
import app.model.style.StyleEntry;
import app.model.sheet.CellEntry;
import app.core.sheet.Sheet;
import app.data.PropertyStore;
import app.form.LinkedValue;
import app.form.data.DataBinding;
import app.control.data.DataControl;
import app.core.embed.EmbeddedObject;
import app.refs.RangeRef;
import app.util.DocumentRenamer;
import app.common.ObjectCopier;
import app.sheet.formula.events.SheetEvents;
import app.sheet.formula.eval.FormulaRefresher;
import emo.doors.CellCopier;
import emo.ss1.cellutil.TableSupport;

/**
 * Holds only static helpers and no instance state.
 */
public class SheetCopy {

    /** 以快速路径复制工作表内容，并把各步的 undo 项组装成一个复合 undo 对象。
     */
    public static emo.doors.undo.UndoEdit copySheet(Sheet src, Sheet dst) {
        emo.doors.undo.CompoundUndoEdit batch = new emo.doors.undo.CompoundUndoEdit();
        batch.addEdit(SheetLinker.linkSheets(src, dst));
        if (src.getDocument() != null) {
            batch.addEdit(ObjectCopier.copyObjects(src, dst));
        }
        // Built before the copy runs, so its snapshot holds both sheets' state from before the
        // copy, which undo restores.
        batch.addEdit(new SheetCopyAction(src, dst));
        // Passing the live batch makes copySheetQuick copy the cells and record its own undo items
        // into this batch.
        SheetCopy.copySheetQuick(src, dst, batch);
        batch.end();
        return batch;
    }

    /** 逐格复制的版本，附带样式表，并把各步的 undo 项组装成一个复合 undo 对象。
     */
    protected static emo.doors.undo.UndoEdit copySheetWithStyles(Sheet src, Sheet dst,
                                                                StyleEntry[] styles) {
        emo.doors.undo.CompoundUndoEdit batch = new emo.doors.undo.CompoundUndoEdit();
        batch.addEdit(SheetLinker.linkSheets(src, dst));
        if (src.getDocument() != null) {
            batch.addEdit(ObjectCopier.copyObjects(src, dst));
        }
        batch.addEdit(new SheetCopyAction(src, dst));
        // Unlike copySheet, this path also copies styles and resets the target's scroll position.
        SheetCopy.copySheetInternal(src, dst, styles, batch);
        batch.end();
        return batch;
    }

    /** 逐格拷贝实现：遍历源表已用区域，把单元格复制到目标表，并处理富对象
     *  （文档值、样式标记、图表）。含外部引用锁表检查（w11031）。
     */
    private static void copySheetInternal(Sheet src, Sheet dst,
                                                        StyleEntry[] styles, emo.doors.undo.CompoundUndoEdit batch) {
        // Saved so that finally restores it even when the external-reference check returns early.
        boolean savedRecalc = dst.getWorkbook().isRecalcEnabled();
        try {
            dst.getWorkbook().setRecalcEnabled(false);
            // A source without a document has no host.
            Object host = src.getDocument() == null ? null : src.getDocument().getDocumentId();
            // The external-reference search covers the whole source sheet, from 0,0 to the maximum
            // row and column.
            String ruleName = RuleTarget.findExternalRef(host, src.getWorkbook().getBookId(), src.getIndex(), 0, 0, Sheet.MAX_ROWS, Sheet.MAX_COLUMNS);
            // Only a non-null name with at least one character counts as external.
            boolean external = ruleName != null && ruleName.length() > 0;
            if (external && TableSupport.isTableBook(dst.getWorkbook())) {
                emo.system.MessageBox.show("w11031");
                // This returns before the target is modified, so the batch keeps only the edits
                // the caller already added.
                return;
            }
            if (batch != null) {
                // Before any cell changes, records row and column range state for both sheets,
                // plus a range event over the full target sheet.
                batch.addEdit(new emo.ss1.edit.SheetRangeEdit(dst, -1, -1, ValidationRangeUtil.MAX_ROW, -1));
                batch.addEdit(new emo.ss1.edit.SheetRangeEdit(dst, -1, -1, -1, ValidationRangeUtil.MAX_COLUMN));
                batch.addEdit(new emo.ss1.edit.SheetRangeEdit(src, -1, -1, ValidationRangeUtil.MAX_ROW, -1));
                batch.addEdit(new emo.ss1.edit.SheetRangeEdit(src, -1, -1, -1, ValidationRangeUtil.MAX_COLUMN));
                batch.addEdit(RuleTarget.rangeEvent(dst, 0, 0, Sheet.MAX_ROWS, Sheet.MAX_COLUMNS, 4));
                int[] range = src.getLastRange();
                int rowMin = range[0], colMin = range[1];
                int rowMax = src.getRowCount() - 1, colMax = src.getColumnCount() - 1;
                int flags;
                if (src.getWorkbook() != dst.getWorkbook()) {
                    flags = 1342177280;
                    flags |= 67108864;
                } else {
                    flags = 1342177280;
                }
                // Example: a last range of [2,1] on a sheet with 5 rows and 3 columns visits rows
                // 4 down to 2 and columns 2 down to 1. Row and column properties outside that
                // block are handled by the two loops below.
                for (int r = rowMax; r >= rowMin; --r) {
                    for (int c = colMax; c >= colMin; --c) {
                        CellEntry cell = src.getCell(r, c);
                        // A null source cell leaves whatever the target holds at that position.
                        if (cell == null) continue;
                        // 跨工作簿或含特殊内容时走完整复制，否则复制单元格对象
                        boolean hasRich = dst.getWorkbook() != src.getWorkbook();
                        // Within one workbook a plain cell is cloned, so dst never shares a
                        // CellEntry instance with src. Embedded cells and cells holding a property
                        // store, chart, style marker or range ref still take the full copy.
                        if (!hasRich) {
                            boolean isEmbX = cell instanceof emo.ss1.FormulaCellEntry;
                            Object co = cell != null ? cell.getContent() : null;
                            boolean isRich = co instanceof PropertyStore
                                    || co instanceof DataControl
                                    || co instanceof EmbeddedObject
                                    || co instanceof RangeRef;
                            hasRich = isEmbX || isRich;
                        }
                        // Across workbooks, every non-null cell goes through CellCopier with the
                        // flags chosen above.
                        if (hasRich) {
                            CellCopier.copyCell(src, r, c, dst, r, c, flags);
                        } else {
                            dst.setCell(r, c, (CellEntry) cell.clone());
                        }
                        // Reads back from the target, so the fix-ups below act on what the copy
                        // placed there.
                        Object val = dst.getCellValue(r, c);
                        if (val instanceof LinkedValue) {
                            if (src.getDocument() != null) {
                                // A linked value is resolved against the source document. Without
                                // a source document, the target cell value is set to null.
                                dst.setCellValue(r, c, ((LinkedValue)val).resolve(src.getDocument()));
                            } else {
                                dst.setCellValue(r, c, null);
                            }
                        } else if (val instanceof EmbeddedObject) {
                            // Embedded objects are registered with the target sheet's object
                            // manager at the same row and column.
                            dst.getEmbeddedObjectManager().copyObject(dst, r, c, (EmbeddedObject)val);
                        } else if (val instanceof DataControl) {
                            DataBinding binding = ((DataControl)val).getBinding();
                            if (binding != null) {
                                // Data controls are saved against the target document's root node,
                                // but only when they carry a binding.
                                binding.justSave(dst.getDocument().getRootNode(), ((DataControl)val).getSource(), ((DataControl)val).isLinked(), 0, false, 0);
                            }
                        }
                    }
                }
                // 复制整行、整列的属性。
                for (int r = rowMax; r >= 0; --r) {
                    // Index -1 for the column copies whole-row properties. This loop runs down to
                    // row 0, so it also reaches rows above the cell loop's start; the next loop
                    // does the same for columns.
                    CellCopier.copyCell(src, r, -1, dst, r, -1, flags);
                }
                for (int c = colMax; c >= 0; --c) {
                    CellCopier.copyCell(src, -1, c, dst, -1, c, flags);
                }
            }
            src.transferTo(dst);
            src.clearTransfer(null);
            batch.addEdit(CellOps.sheetRefEvent(host, src.getWorkbook().getBookId(), src.getIndex(), dst.getWorkbook().getBookId(), dst.getIndex()));
            // The snapshot of the target is taken after transferTo has run.
            batch.addEdit(SheetEvents.snapshotEvent(dst));
            // 附对象、源路径等元数据。
            dst.setObjects((java.util.Vector)DocumentRenamer.deepCopy(src.getObjects()));
            String srcPath = src.getFilePath();
            // With a file path, the target gets that file. Without one, both of the target's paths
            // are cleared.
            if (srcPath != null) {
                dst.setFile(new java.io.File(srcPath));
            } else {
                dst.setSourcePath(null);
                dst.setTargetPath(null);
            }
            Sheet[] srcSheets = new Sheet[]{src};
            Sheet[] dstSheets = new Sheet[]{dst};
            // The formula refresh runs with single-sheet arrays, first refreshBefore, then
            // refreshAfter.
            FormulaRefresher.refreshBefore(src.getWorkbook(), dst.getWorkbook(), srcSheets, dstSheets, false);
            FormulaRefresher.refreshAfter(src.getWorkbook(), dst.getWorkbook(), srcSheets, dstSheets, false);
            // 复制工作表的 primary/secondary/hidden/locked/tabIndex。
            if (src.getPrimaryFlag() != dst.getPrimaryFlag()) {
                dst.setPrimaryFlag(src.getPrimaryFlag());
            } else {
                dst.markChanged(8L);
            }
            if (src.getSecondaryFlag() != dst.getSecondaryFlag()) {
                dst.setSecondaryFlag(src.getSecondaryFlag());
            } else {
                dst.markChanged(4L);
            }
            // Hidden and locked are copied only when true; a target that is already hidden or
            // locked stays so.
            if (src.isHidden()) {
                dst.setHidden(true);
            }
            if (src.isLocked()) {
                dst.setLocked(true);
            }
            // Translates the tab position through sheet ids. The id at the source's tab index in
            // the source order is looked up in the target order, and the source's tab index is
            // then cleared to -1.
            if (src.getTabIndex() > -1) {
                dst.setTabIndex(dst.getWorkbook().getSheetOrder().getIndexOfId(src.getWorkbook().getSheetOrder().getSheetIdAt(src.getTabIndex())));
                src.setTabIndex(-1);
            }
            // Each SheetStateAction is recorded before the call that overwrites its state: saved
            // items before copyViews, items before setItems.
            batch.addEdit(new SheetStateAction(dst, dst.getSavedItems(), 1));
            RuleTarget.copyViews(src, dst, src.getWorkbook(), dst.getWorkbook());
            batch.addEdit(new SheetStateAction(dst, dst.getItems(), 0));
            dst.setItems((java.util.Vector)DocumentRenamer.deepCopy(src.getItems()));
            dst.setDirtyFlag(src.isDirtyFlag());
            dst.setTabColor(src.getTabColor());
            // 目标工作簿非只读时复制样式。
            if (!dst.getWorkbook().isReadOnly()) {
                batch.addEdit(StyleCopier.copyStyles(src, dst, styles));
            }
            // 重置源表的状态。
            src.setDirtyFlag(true);
            src.setTabColor(null);
            // The source gets a new empty object list, separate from the list handed to the target
            // above.
            src.setObjects(new java.util.Vector());
            src.setSourcePath(null);
            src.setTargetPath(null);
            dst.scrollRow = 0;
            dst.scrollColumn = 0;
            dst.scrollRowOffset = 0;
            dst.scrollColumnOffset = 0;
            dst.markChanged(16777216L);
        } finally {
            dst.getWorkbook().setRecalcEnabled(savedRecalc);
        }
    }

    /** 快速复制：整表逐格复制到目标表。batch 为 null 时（如 redo）只做复制，
     *  不记录 undo 项。
     */
    public static void copySheetQuick(Sheet src, Sheet dst,
                                          emo.doors.undo.CompoundUndoEdit batch) {
        // Same recalculation guard and external-reference check as copySheetInternal.
        boolean savedRecalc = dst.getWorkbook().isRecalcEnabled();
        try {
            dst.getWorkbook().setRecalcEnabled(false);
            Object host = src.getDocument() == null ? null : src.getDocument().getDocumentId();
            String ruleName = RuleTarget.findExternalRef(host, src.getWorkbook().getBookId(), src.getIndex(), 0, 0, Sheet.MAX_ROWS, Sheet.MAX_COLUMNS);
            boolean external = ruleName != null && ruleName.length() > 0;
            if (external && TableSupport.isTableBook(dst.getWorkbook())) {
                emo.system.MessageBox.show("w11031");
                return;
            }
            // Turns updating off on both sheets; SheetCopyAction.undo turns it back on.
            SheetEvents.setUpdating(src, false);
            SheetEvents.setUpdating(dst, false);
            // With a null batch, as SheetCopyAction.redo passes, the cell loop, the formula
            // refresh and all undo recording are skipped. Only transferTo and the sheet-level
            // steps run.
            if (batch != null) {
                batch.addEdit(new emo.ss1.edit.SheetRangeEdit(dst, -1, -1, ValidationRangeUtil.MAX_ROW, -1));
                batch.addEdit(new emo.ss1.edit.SheetRangeEdit(dst, -1, -1, -1, ValidationRangeUtil.MAX_COLUMN));
                batch.addEdit(new emo.ss1.edit.SheetRangeEdit(src, -1, -1, ValidationRangeUtil.MAX_ROW, -1));
                batch.addEdit(new emo.ss1.edit.SheetRangeEdit(src, -1, -1, -1, ValidationRangeUtil.MAX_COLUMN));
                batch.addEdit(RuleTarget.rangeEvent(dst, 0, 0, Sheet.MAX_ROWS, Sheet.MAX_COLUMNS, 4));
                batch.addEdit(CellOps.markBookChanged(dst.getWorkbook(), 0));
                CellOps.beginBatch();
                CellOps.setBatch(false);
                // Example: 3 rows and 2 columns give rows 2, 1, 0, -1 times columns 1, 0, -1. That
                // is 12 CellCopier calls, and the pair (-1,-1) is included.
                int rowMax = src.getRowCount(), colMax = src.getColumnCount();
                int flags;
                if (src.getWorkbook() != dst.getWorkbook()) {
                    flags = 1342177280;
                    flags |= 67108864;
                } else {
                    flags = 1342177280;
                }
                // 自底向上、自右向左复制单元格；下标 -1 表示整行或整列的属性。
                for (int r = rowMax - 1; r >= -1; --r) {
                    for (int c = colMax - 1; c >= -1; --c) {
                        CellCopier.copyCell(src, r, c, dst, r, c, flags);
                    }
                }
                // Recorded only with a batch, unlike copySheetInternal, which adds this event in
                // every case.
                batch.addEdit(CellOps.sheetRefEvent(host, src.getWorkbook().getBookId(), src.getIndex(), dst.getWorkbook().getBookId(), dst.getIndex()));
            }
            src.transferTo(dst);
            if (batch != null) {
                batch.addEdit(SheetEvents.snapshotEvent(dst));
            }
            dst.setObjects((java.util.Vector)DocumentRenamer.deepCopy(src.getObjects()));
            String srcPath = src.getFilePath();
            if (srcPath != null) {
                dst.setFile(new java.io.File(srcPath));
            } else {
                dst.setSourcePath(null);
                dst.setTargetPath(null);
            }
            if (batch != null) {
                Sheet[] srcSheets = new Sheet[]{src};
                Sheet[] dstSheets = new Sheet[]{dst};
                FormulaRefresher.refreshBefore(src.getWorkbook(), dst.getWorkbook(), srcSheets, dstSheets, false);
                FormulaRefresher.refreshAfter(src.getWorkbook(), dst.getWorkbook(), srcSheets, dstSheets, false);
            }
            if (src.getPrimaryFlag() != dst.getPrimaryFlag()) {
                dst.setPrimaryFlag(src.getPrimaryFlag());
            } else {
                dst.markChanged(8L);
            }
            if (src.getSecondaryFlag() != dst.getSecondaryFlag()) {
                dst.setSecondaryFlag(src.getSecondaryFlag());
            } else {
                dst.markChanged(4L);
            }
            if (src.isHidden()) {
                dst.setHidden(true);
            }
            if (src.isLocked()) {
                dst.setLocked(true);
            }
            if (src.getTabIndex() > -1) {
                dst.setTabIndex(dst.getWorkbook().getSheetOrder().getIndexOfId(src.getWorkbook().getSheetOrder().getSheetIdAt(src.getTabIndex())));
                src.setTabIndex(-1);
            }
            // Views are copied here without SheetStateAction items, unlike copySheetInternal.
            RuleTarget.copyViews(src, dst, src.getWorkbook(), dst.getWorkbook());
            dst.setItems((java.util.Vector)DocumentRenamer.deepCopy(src.getItems()));
            dst.setDirtyFlag(src.isDirtyFlag());
            dst.setTabColor(src.getTabColor());
            if (batch != null) {
                // After the target has changed, also records a full range event and a book-changed
                // mark for the source workbook.
                batch.addEdit(RuleTarget.rangeEvent(src, 0, 0, Sheet.MAX_ROWS, Sheet.MAX_COLUMNS, 4));
                batch.addEdit(CellOps.markBookChanged(src.getWorkbook(), 0));
            }
            // 重置源表的状态。
            src.setDirtyFlag(true);
            src.setTabColor(null);
            src.setObjects(new java.util.Vector());
            src.setSourcePath(null);
            src.setTargetPath(null);
            dst.markChanged(16777216L);
        } finally {
            dst.getWorkbook().setRecalcEnabled(savedRecalc);
        }
    }

    /** 仅移交视图状态与对象列表（不做内容拷贝），返回可撤销的 SheetCopyAction。
     */
    public static emo.doors.undo.UndoEdit prepareUndoCopy(Sheet src, Sheet dst) {
        // The snapshot is built before view state and objects move, so undo sees the pre-move
        // state. The source then gets a new view state built from itself and an empty object list.
        SheetCopyAction copy = new SheetCopyAction(src, dst);
        dst.setViewState(src.getViewState().copy());
        dst.setObjects((java.util.Vector)DocumentRenamer.deepCopy(src.getObjects()));
        src.setViewState(new emo.ss1.SheetViewState(src));
        src.setObjects(new java.util.Vector());
        return copy;
    }
}
