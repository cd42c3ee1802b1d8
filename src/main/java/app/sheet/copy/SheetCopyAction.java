/*
 * Undo step for a sheet copy. At construction it snapshots both sheets' objects, file paths, tab
 * indexes, dirty flags, tab colors, primary and secondary flags, hidden and locked states and cell
 * styles. Undo writes that snapshot back, turns sheet updating on again and refreshes formulas.
 * Redo reruns SheetCopy.copySheetQuick with no batch and marks the target changed. Both fail when
 * either sheet has no workbook.
 */
package app.sheet.copy;

import app.sheet.formula.eval.FormulaRefresher;
import app.sheet.formula.events.SheetEvents;
import app.core.sheet.SheetStyle;
import app.core.sheet.Sheet;
import app.util.DocumentRenamer;

import java.io.File;
import java.util.Vector;

class SheetCopyAction extends emo.doors.undo.BaseUndoEdit {

    private boolean targetDirty;
    private Sheet targetSheet, sourceSheet;
    private boolean sourceDirty;
    /**
     * clonedItems is the target's object list from before the copy, cloned element by element, and
     * undo gives it back to the target. originalItems is a deep copy of the source's list, and
     * undo gives it back to the source.
     */
    private Vector clonedItems, originalItems;
    private java.awt.Color targetColor, sourceColor;
    int targetTabIndex, sourceTabIndex;
    /**
     * newFile holds the target's path and oldFile the source's. Each stays null when its sheet has
     * no path, and undo then clears both paths on that sheet.
     */
    private File newFile, oldFile;
    private int targetState, targetSecondaryFlag;
    private boolean sourceHidden, sourceLocked, targetHidden, targetLocked;
    /**
     * Cell styles taken from getCellStyles, which undo writes back through
     * SheetCopier.storeRowStyles.
     */
    private SheetStyle[] targetStyles, sourceStyles;

    /** 记录源表与目标表的对象、文件路径、标志、隐藏/锁定、页签索引与样式，
     *  供 undo 恢复。
     */
    SheetCopyAction(Sheet src, Sheet dst) {
        java.util.Vector items = dst.getObjects();
        clonedItems = new java.util.Vector();
        if (items != null) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                // Each element of the target's object list must be Copyable. A null list gives an
                // empty snapshot.
                clonedItems.add(((emo.doors.Copyable)items.get(i)).clone());
            }
        }
        originalItems = (java.util.Vector)DocumentRenamer.deepCopy(src.getObjects());
        // Both paths are read through each workbook's sheet at the sheet's own index.
        String path = dst.getWorkbook().getSheetAt(dst.getIndex()).getFilePath();
        if (path != null) {
            newFile = new java.io.File(path);
        }
        path = src.getWorkbook().getSheetAt(src.getIndex()).getFilePath();
        if (path != null) {
            oldFile = new java.io.File(path);
        }
        targetTabIndex = dst.getTabIndex();
        sourceTabIndex = src.getTabIndex();
        sourceSheet = src;
        targetSheet = dst;
        targetDirty = dst.isDirtyFlag();
        targetColor = dst.getTabColor();
        sourceDirty = src.isDirtyFlag();
        sourceColor = src.getTabColor();
        targetState = dst.getPrimaryFlag();
        targetSecondaryFlag = dst.getSecondaryFlag();
        sourceHidden = src.isHidden();
        sourceLocked = src.isLocked();
        targetHidden = dst.isHidden();
        targetLocked = dst.isLocked();
        sourceStyles = src.getCellStyles();
        targetStyles = dst.getCellStyles();
    }

    /** 把目标表与源表恢复到复制前的状态，并刷新公式。
     */
    @Override
    public boolean undo() {
        // Returns false without changes if the base undo refuses or either sheet has lost its
        // workbook.
        if (!super.undo() || targetSheet.getWorkbook() == null || sourceSheet.getWorkbook() == null) {
            return false;
        }
        targetSheet.setObjects(clonedItems);
        if (newFile != null) {
            targetSheet.setFile(newFile);
        } else {
            targetSheet.setSourcePath(null);
            targetSheet.setTargetPath(null);
        }
        targetSheet.setTabIndex(targetTabIndex);
        targetSheet.setDirtyFlag(targetDirty);
        targetSheet.setTabColor(targetColor);
        // The flags follow the same rule as the copy: if a value already matches, markChanged is
        // called with bit 8 or 4 instead.
        if (targetState != targetSheet.getPrimaryFlag()) {
            targetSheet.setPrimaryFlag(targetState);
        } else {
            targetSheet.markChanged(8L);
        }
        if (targetSecondaryFlag != targetSheet.getSecondaryFlag()) {
            targetSheet.setSecondaryFlag(targetSecondaryFlag);
        } else {
            targetSheet.markChanged(4L);
        }
        sourceSheet.setObjects(originalItems);
        sourceSheet.setDirtyFlag(sourceDirty);
        sourceSheet.setTabColor(sourceColor);
        if (oldFile != null) {
            sourceSheet.setFile(oldFile);
        } else {
            sourceSheet.setSourcePath(null);
            sourceSheet.setTargetPath(null);
        }
        // Unlike the copy, which only sets these to true, undo restores hidden and locked on both
        // sheets unconditionally.
        sourceSheet.setHidden(sourceHidden);
        sourceSheet.setLocked(sourceLocked);
        targetSheet.setHidden(targetHidden);
        targetSheet.setLocked(targetLocked);
        sourceSheet.setTabIndex(sourceTabIndex);
        SheetCopier.storeRowStyles(targetSheet, targetStyles);
        SheetCopier.storeRowStyles(sourceSheet, sourceStyles);
        // Turns updating back on after copySheetQuick turned it off on both sheets.
        SheetEvents.setUpdating(sourceSheet, true);
        SheetEvents.setUpdating(targetSheet, true);
        targetSheet.markChanged(16777216L);
        Sheet[] dstSheets = new Sheet[]{targetSheet};
        Sheet[] srcSheets = new Sheet[]{sourceSheet};
        // The workbook and sheet arguments go in target-then-source order, the reverse of the
        // copy's refresh.
        FormulaRefresher.refreshAfter(targetSheet.getWorkbook(), sourceSheet.getWorkbook(), dstSheets, srcSheets, false);
        return true;
    }

    /** redo：再次执行快速复制（不记录 undo 项）。
     */
    @Override
    public boolean redo() {
        if (super.redo() && targetSheet.getWorkbook() != null && sourceSheet.getWorkbook() != null) {
            // A null batch means nothing is recorded into any undo history while redoing.
            SheetCopy.copySheetQuick(sourceSheet, targetSheet, null);
            targetSheet.markChanged(262144L);
            targetSheet.markChanged(16777216L);
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        // Clears the cloned list and both sheet references. The other snapshot fields stay set.
        clonedItems = null;
        sourceSheet = null;
        targetSheet = null;
    }
}
