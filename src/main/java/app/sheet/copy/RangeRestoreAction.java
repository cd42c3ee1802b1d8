/*
 * Undo entry for copying row heights or column widths from one sheet to another. At construction
 * it stores the target span's old sizes and flags, which undo writes back. Redo instead rereads
 * the source sheet's current sizes and flags and writes them over the target span once per repeat.
 * Both documents are found by name and both sheets by index through the host's document manager.
 */
package app.sheet.copy;

import app.core.sheet.Sheet;

import emo.system.MainControl;

/** 行高/列宽复制的 undo 项：undo 恢复目标区域的旧值，redo 从源表重新复制。
 */
class RangeRestoreAction extends emo.doors.undo.BaseUndoEdit {

    private String sourceName;
    private String targetName;
    private boolean horizontal;
    /**
     * Saved size for each target position. Its length covers every repeat, so redo divides it by
     * repeatCount to get the size of one source block.
     */
    private int[] values;
    /**
     * Saved row or column flag for each target position. Undo writes it back only where it differs
     * from the sheet's current flag.
     */
    private boolean[] oldValues;
    /**
     * Third argument that undo passes to setRowHeight or setColumnWidth when it restores each
     * saved size.
     */
    private boolean[] flags;
    private int sourceOffset;
    private int targetOffset;
    private int repeatCount;
    MainControl host;
    private int sourceIndex;
    private int targetIndex;

    RangeRestoreAction(MainControl host, int src, int dst, int rep, int[] heights, boolean[] oldFlags, boolean horizontal, boolean[] applyFlags) {
        this.host = host;
        this.sourceOffset = src;
        this.targetOffset = dst;
        // A repeat count of zero is stored as one, so redo never divides by zero.
        this.repeatCount = rep == 0 ? 1 : rep;
        this.values = heights;
        this.oldValues = oldFlags;
        this.horizontal = horizontal;
        this.flags = applyFlags;
    }

    /**
     * Undo and redo look up both documents and sheets from these values, so this must be called
     * before either runs.
     */
    public void setSheets(String srcNm, String dstNm, int srcIdx, int dstIdx) {
        this.targetName = dstNm;
        this.sourceName = srcNm;
        this.targetIndex = dstIdx;
        this.sourceIndex = srcIdx;
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        emo.doors.Document doc = this.host.getDocumentManager().getDocument(this.targetName);
        Sheet sheet = doc.getWorkbook().getSheetAt(this.targetIndex);
        if (this.horizontal) {
            for (int i = this.values.length - 1; i >= 0; --i) {
                // Positions run from last to first. At each position the flag is restored before
                // the size, and the size is written with its saved apply flag.
                if (this.oldValues[i] != sheet.getRowFlag(this.targetOffset + i)) {
                    sheet.setRowFlag(this.targetOffset + i, this.oldValues[i]);
                }
                sheet.setRowHeight(this.targetOffset + i, this.values[i], this.flags[i]);
            }
        } else {
            // 列方向的偏移以负数保存
            for (int i = this.values.length - 1; i >= 0; --i) {
                if (this.oldValues[i] != sheet.getColumnFlag(-this.targetOffset + i)) {
                    sheet.setColumnFlag(-this.targetOffset + i, this.oldValues[i]);
                }
                sheet.setColumnWidth(-this.targetOffset + i, this.values[i], this.flags[i]);
            }
        }
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        emo.doors.Document srcDoc = this.host.getDocumentManager().getDocument(this.sourceName);
        // If the source document no longer exists, redo returns false before writing anything to
        // the target sheet.
        if (srcDoc == null) {
            return false;
        }
        Sheet src = srcDoc.getWorkbook().getSheetAt(this.sourceIndex);
        emo.doors.Document dstDoc = this.host.getDocumentManager().getDocument(this.targetName);
        Sheet dst = dstDoc.getWorkbook().getSheetAt(this.targetIndex);
        int length;
        if (this.horizontal) {
            // Example: 6 saved values with repeatCount 3 give length 2. Source rows sourceOffset
            // and sourceOffset+1 then go to target rows targetOffset..+1, +2..+3 and +4..+5.
            length = this.values.length / this.repeatCount;
            for (int r = 0; r < this.repeatCount; ++r) {
                int baseRow = this.targetOffset + r * length;
                for (int i = length - 1; i >= 0; --i) {
                    // Redo takes the source's present height, not the values saved for undo.
                    dst.setRowHeight(baseRow + i, src.getRowHeight(this.sourceOffset + i, true), true);
                    if (dst.getRowFlag(baseRow + i) != src.getRowFlag(this.sourceOffset + i)) {
                        dst.setRowFlag(baseRow + i, src.getRowFlag(this.sourceOffset + i));
                    }
                }
            }
        } else {
            length = this.values.length / this.repeatCount;
            for (int r = 0; r < this.repeatCount; ++r) {
                // Negating the stored offset gives the column. For example, a targetOffset of -5
                // with length 2 starts repeat 1 at column 7.
                int baseCol = -this.targetOffset + r * length;
                for (int i = length - 1; i >= 0; --i) {
                    dst.setColumnWidth(baseCol + i, src.getColumnWidth(-this.sourceOffset + i, true), true);
                    if (dst.getColumnFlag(baseCol + i) != src.getColumnFlag(-this.sourceOffset + i)) {
                        dst.setColumnFlag(baseCol + i, src.getColumnFlag(-this.sourceOffset + i));
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void release() {
        super.release();
        this.oldValues = null;
        this.values = null;
        this.targetName = null;
        this.sourceName = null;
        this.host = null;
    }
}
