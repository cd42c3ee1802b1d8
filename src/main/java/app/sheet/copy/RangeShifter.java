/*
 * Copies whole-row or whole-column properties (style index, height or width, custom-size flag,
 * hidden flag) from a clipboard source range to a destination and packages each change as an undo
 * action. shift picks the column path when the source spans every row and the row path when it
 * spans every column; buildShift also clears the source afterwards, as for a cut. The destination
 * is filled by repeating the source in groups, and the destination's old values are recorded into
 * arrays that a RangeRestoreAction uses on undo. Auto-calculation of the destination book stays
 * off while rows or columns are written.
 */
package app.sheet.copy;

import app.book.model.ClipAssistant;
import app.core.sheet.Sheet;
import app.core.sheet.StylePool;

import emo.doors.IndexConverter;
import emo.doors.undo.BaseUndoAction;
import emo.doors.undo.CompoundUndoAction;
import emo.doors.undo.UndoAction;
import emo.ss1.cellutil.LineCleaner;

import java.awt.Rectangle;

public class RangeShifter {
	/**
	 * @param src 源数据区域
	 * @param dest 目标区域
	 * @return 移位操作对应的撤销操作
	 */
	protected static BaseUndoAction shiftAcross(ClipAssistant src, ClipAssistant dest, boolean bMultiShift) {
		// Entries go in order: a range edit over the destination rows (-1 for columns), then the
		// restore action for heights and hidden flags.
		CompoundUndoAction docAction = new CompoundUndoAction();
		boolean bSameFile = src.getBook() ==  dest.getBook();
		// Sheet keys are compared only when the books match; bSameSheet decides whether the
		// fallback style below applies.
		boolean bSameSheet = bSameFile && src.getSheetKey() ==  dest.getSheetKey();

		// src and dest must be ClipRange instances, since their bounds are read through this cast.
		int nOldStart = ((ClipRange) src).startRow;
		int nOldCount  = ((ClipRange) src).rowCount;

		int nNewStart = ((ClipRange) dest).startRow;
		int nNewCount = ((ClipRange) dest).rowCount;

		// 以老源为单位，按组重复新源宽度/老源宽度
		int nShiftGroup = nNewCount / nOldCount;
		// Example: a 3-row source into a 7-row destination gives nShiftGroup 2 and nLeft 1,
		// meaning two full copies and one extra row; nOldCount must be nonzero because it divides
		// here.
		int nLeft = nNewCount % nOldCount;
		Sheet sht_old = src.getSheet();
		Sheet sht_new = dest.getSheet();
		// Indexed by destination offset i * nOldCount + j, which stays below nNewCount; they keep
		// the destination's values from before the overwrite, for undo.
		int[] nSizes = new int[nNewCount];
		boolean[] bCustom = new boolean[nNewCount];
		boolean[] bHidden = new boolean[nNewCount];

		docAction.add(new emo.ss1.edit.SheetRangeEdit(sht_new, nNewStart, -1, nNewStart + nNewCount - 1, -1));
		boolean lastCalculating = sht_new.getBook().isAutoCalculate();

		// Restored in the finally block even if copying throws.
		sht_new.getBook().setAutoCalculate(false);
		Rectangle rctOldTemp = new Rectangle(nOldStart, 0, nOldCount, 1);

		// When source and destination overlap on the same sheet, the source styles are read into a
		// fresh array up front, so rows that are overwritten early are not read back with their
		// new styles.
		boolean bDest = rctOldTemp.intersects(nNewStart, 0.0, nNewCount, 1.0);
		// Otherwise the range's stored row styles are used; if those are null, each style is read
		// live from the source sheet inside the loop.
		int[] oldTextIndex = ((ClipRange) src).getRowStyles();
		if(bSameFile && bSameSheet && bDest) {
			oldTextIndex = new int[nOldCount];
			for(int i = 0; i < nOldCount; i++)
				oldTextIndex[i] = sht_old.getRowStyle(i + nOldStart);
		}

		int nFailIndex = -1;
		StylePool pool = sht_new.getBook().getStylePool();
		try {
			// The source sheet's selection index is the fallback style for rows that have none
			// (-1) when copying to another sheet; when the books differ it is first mapped into
			// the destination document's attribute table.
			if (sht_old.getSelectionIndex() != -1) {
				nFailIndex = sht_old.getSelectionIndex();
				// 不是同一个文档时引用格式进行转化
				if (!bSameFile) {
					nFailIndex = IndexConverter.convert(sht_old.getDocument().getAttributeTable()
							, sht_new.getDocument().getAttributeTable(), 0x1000001c, nFailIndex, 0);
				}
			}
			int nTempLen = nOldCount;
			// Trace with 3 rows into 7: i=0 writes offsets 0..2, i=1 writes 3..5, and at i=2
			// nTempLen becomes nLeft 1, so only offset 6 is written. start is computed before
			// nTempLen shrinks, so each group begins at a multiple of nOldCount. When nLeft is 0,
			// the last pass writes nothing.
			for(int i = 0; i <= nShiftGroup; i++) {
				int start = nNewStart + i * nTempLen;
				nTempLen = (i == nShiftGroup) ? nLeft : nTempLen;
				for(int j = nTempLen - 1; j >= 0 ; j--) {
					int nIndexTemp;
					if(oldTextIndex != null)
						nIndexTemp = oldTextIndex[j];
					else
						nIndexTemp = sht_old.getRowStyle(j + nOldStart);

					// 不是同一个文档时引用格式进行转化
					if(nIndexTemp != -1 && !bSameFile)
						nIndexTemp = IndexConverter.convert(sht_old.getDocument().getAttributeTable(),
								sht_new.getDocument().getAttributeTable(), 0x1000001c, nIndexTemp, 0);
					if(nIndexTemp == -1 && !bSameSheet)
						nIndexTemp = nFailIndex;

					// In multi-shift mode the copied style is merged through the pool with the
					// style already on the destination row instead of replacing it.
					if(bMultiShift)
						nIndexTemp = pool.merge(
								nIndexTemp, sht_new.getRowStyle(start + j), (short) 8);
					sht_new.setRowStyle(start + j, nIndexTemp, 2);
					// Height and custom flag are captured before setRowHeight overwrites them, and
					// the hidden flag before setRowHidden, so undo can write them back.
					nSizes[i * nOldCount + j] = sht_new.getRowHeight(start + j, true);
					bCustom[i * nOldCount + j] = sht_new.isRowHeightCustom(start + j);

					sht_new.setRowHeight(start + j, sht_old.getRowHeight(nOldStart + j, true), true);
					bHidden[i * nOldCount + j] = sht_new.isRowHidden(start + j);
					// Hidden state is written only when it differs from the source row.
					if(bHidden[i * nOldCount + j] != sht_old.isRowHidden(nOldStart + j))
						sht_new.setRowHidden(start + j, sht_old.isRowHidden(nOldStart + j));
				}
			}

			// Row form: starts are passed as they are, with true; the column methods pass negated
			// starts with false.
			RangeRestoreAction rsh = new RangeRestoreAction(sht_new.getDocument().getDocumentKey(), nOldStart, nNewStart, nShiftGroup, nSizes, bHidden, true, bCustom);
			rsh.setSheets(((ClipRange) src).modelRef, ((ClipRange) dest).modelRef
					, ((ClipRange) src).areaRef, ((ClipRange) dest).areaRef);
			docAction.add(rsh);

		} finally {
			sht_new.getBook().setAutoCalculate(lastCalculating);
		}

		docAction.end();
		return docAction;
	}

	/**
	 * @param src 源数据区域
	 * @param dest 目标区域
	 * @return 移位操作对应的撤销操作
	 */
	protected static BaseUndoAction shiftDown(ClipAssistant src, ClipAssistant dest, boolean bMultiShift) {
		CompoundUndoAction docAction = new CompoundUndoAction();
		boolean bSameFile = src.getBook() ==  dest.getBook();
		boolean bSameSheet = bSameFile && src.getSheetKey() ==  dest.getSheetKey();

		// Column counterpart of shiftAcross, with the same grouping, fallback style, merge and
		// undo capture, applied to column styles, widths and hidden flags.
		int nOldStart = ((ClipRange) src).startColumn;
		int nOldCount = ((ClipRange) src).columnCount;
		int nNewStart = ((ClipRange) dest).startColumn;
		int nNewCount = ((ClipRange) dest).columnCount;
		// 以老源为单位，按组重复新源宽度/老源宽度
		int nShiftGroup = nNewCount / nOldCount;
		int nLeft = nNewCount % nOldCount;


		Sheet sht_old = src.getSheet();
		Sheet sht_new = dest.getSheet();
		int[] nSizes = new int[nNewCount];
		boolean[] bCustom = new boolean[nNewCount];
		boolean[] bHidden = new boolean[nNewCount];
		docAction.add(new emo.ss1.edit.SheetRangeEdit(sht_new, -1, nNewStart, -1, nNewStart + nNewCount - 1));

		int nTempLen = nOldCount;
		boolean lastCalculating = sht_new.getBook().isAutoCalculate();

		sht_new.getBook().setAutoCalculate(false);
		// Column spans are placed on the y axis here, so the overlap test compares source and
		// destination columns.
		Rectangle rctOldTemp = new Rectangle(0, nOldStart, 1, nOldStart + nTempLen - 1);

		boolean bDest = rctOldTemp.intersects(0.0, nNewStart, 1.0, nNewStart + nNewCount - 1);
		int[] oldTextIndex = ((ClipRange) src).getColumnStyles();
		if(bSameFile && bSameSheet && bDest) {
			oldTextIndex = new int[nTempLen];
			for(int i = 0; i < nTempLen; i++)
				oldTextIndex[i] = sht_old.getColumnStyle(i + nOldStart);
		}

		int nFailIndex = -1;
		StylePool pool = sht_new.getBook().getStylePool();
		try {
			if (sht_old.getSelectionIndex() != -1) {
				nFailIndex = sht_old.getSelectionIndex();
				// 不是同一个文档时引用格式进行转化
				if (!bSameFile) {
					nFailIndex = IndexConverter.convert(sht_old.getDocument().getAttributeTable()
							, sht_new.getDocument().getAttributeTable(), 0x1000001c, nFailIndex, 0);
				}
			}
			for(int i = 0; i <= nShiftGroup; i++) {
				int start = nNewStart + i * nTempLen;
				nTempLen = (i == nShiftGroup) ? nLeft : nTempLen;
				for(int j = nTempLen - 1; j >= 0 ; j--) {
					int nIndexTemp;
					if(oldTextIndex != null)
						nIndexTemp = oldTextIndex[j];
					else
						nIndexTemp = sht_old.getColumnStyle(nOldStart + j);

					// 不是同一个文档时引用格式进行转化
					if(nIndexTemp != -1 && !bSameFile)
						nIndexTemp = IndexConverter.convert(sht_old.getDocument().getAttributeTable(),
								sht_new.getDocument().getAttributeTable(), 0x1000001c, nIndexTemp, 0);
					if(nIndexTemp == -1 && !bSameSheet)
						nIndexTemp = nFailIndex;

					if(bMultiShift)
						nIndexTemp = pool.merge(nIndexTemp, sht_new.getColumnStyle(start + j), (short) 8);
					sht_new.setColumnStyle(start + j, nIndexTemp, 2);
					nSizes[i * nOldCount + j] = sht_new.getColumnWidth(start + j, true);
					bCustom[i * nOldCount + j] = sht_new.isColumnWidthCustom(start + j);

					sht_new.setColumnWidth(start + j, sht_old.getColumnWidth(nOldStart + j, true), true);
					bHidden[i * nOldCount + j] = sht_new.isColumnHidden(start + j);
					if(bHidden[i * nOldCount + j] != sht_old.isColumnHidden(nOldStart + j))
						sht_new.setColumnHidden(start + j, sht_old.isColumnHidden(nOldStart + j));
				}
			}

			// Uses the same negated-start, false form as clearDown, the other column method.
			RangeRestoreAction rsh = new RangeRestoreAction(sht_new.getDocument().getDocumentKey(), -nOldStart, -nNewStart, nShiftGroup, nSizes, bHidden, false, bCustom);
			rsh.setSheets(((ClipRange) src).modelRef, ((ClipRange) dest).modelRef
					, ((ClipRange) src).areaRef, ((ClipRange) dest).areaRef);
			docAction.add(rsh);
		} finally {
			sht_new.getBook().setAutoCalculate(lastCalculating);
		}

		docAction.end();
		return docAction;
	}

	/**
	 * Resets each source column to the sheet's default width without the custom flag and unhides
	 * it, after saving width, custom flag and hidden state. The restore action gets one group with
	 * the source at both ends, so undo writes the saved values back in place.
	 */
	private static BaseUndoAction clearDown(ClipAssistant src) {
		CompoundUndoAction docAction = new CompoundUndoAction();

		int nOldStart = ((ClipRange) src).startColumn;
		int nCount = ((ClipRange) src).columnCount;
		Sheet sht = src.getSheet();

		// 保存原来数据
		int[] nSizes = new int[nCount];
		boolean[] bCustom = new boolean[nCount];
		boolean[] bHidden = new boolean[nCount];
		for(int i = nCount - 1; i >= 0 ; i--) {
			nSizes[i] = sht.getColumnWidth(i + nOldStart, true);
			bCustom[i] = sht.isColumnWidthCustom(i + nOldStart);
			sht.setColumnWidth(i + nOldStart, sht.getDefaultColumnWidth(), false);
			bHidden[i] = sht.isColumnHidden(i + nOldStart);
			sht.setColumnHidden(i + nOldStart, false);
		}
		RangeRestoreAction rsh = new RangeRestoreAction(sht.getDocument().getDocumentKey(), -nOldStart, -nOldStart, 1,
				nSizes, bHidden, false, bCustom);
		rsh.setSheets(((ClipRange) src).modelRef, ((ClipRange) src).modelRef
				, ((ClipRange) src).areaRef, ((ClipRange) src).areaRef);
		docAction.add(rsh);

		docAction.end();
		return docAction;
	}

	/**
	 * Row form of clearDown: saved heights, custom flags and hidden flags go to a restore action
	 * with unnegated starts and true.
	 */
	private static BaseUndoAction clearAcross(ClipAssistant src) {
		CompoundUndoAction docAction = new CompoundUndoAction();

		int nOldStart = ((ClipRange) src).startRow;
		int nCount = ((ClipRange) src).rowCount;

		Sheet sht = src.getSheet();

		// 保存原来数据
		int[] nSizes = new int[nCount];
		boolean[] bCustom = new boolean[nCount];
		boolean[] bHidden = new boolean[nCount];
		for(int i = nCount - 1; i >= 0 ; i--) {
			nSizes[i] = sht.getRowHeight(nOldStart + i, true);
			bCustom[i] = sht.isRowHeightCustom(nOldStart + i);
			sht.setRowHeight(nOldStart + i, sht.getDefaultRowHeight(), false);
			bHidden[i] = sht.isRowHidden(nOldStart + i);
			sht.setRowHidden(i + nOldStart, false);
		}
		RangeRestoreAction rsh = new RangeRestoreAction(sht.getDocument().getDocumentKey(), nOldStart, nOldStart, 1,
				nSizes, bHidden, true, bCustom);
		rsh.setSheets(((ClipRange) src).modelRef, ((ClipRange) src).modelRef
				, ((ClipRange) src).areaRef, ((ClipRange) src).areaRef);
		docAction.add(rsh);

		docAction.end();
		return docAction;
	}

	/**
	 * 用整列/行移动数据，把三次操作放入一个复合操作
	 * @param src 剪切源
	 * @param dest 剪切目标
	 * @return 操作数据类
	 */
	protected static UndoAction buildShift(ClipAssistant src, ClipAssistant dest) {
		int nStartRow = ((ClipRange) src).startRow;
		int nRowCount  = ((ClipRange) src).rowCount;

		int nStartColumn = ((ClipRange) src).startColumn;
		int nColumnCount = ((ClipRange) src).columnCount;

		Sheet sht_old = src.getSheet();
		// A null sheet yields no action; a range that spans neither all rows nor all columns
		// yields an empty compound action.
		if (sht_old == null) return null;
		CompoundUndoAction docAction = new CompoundUndoAction();
		// A source spanning every row means whole columns: their properties are copied to the
		// destination, the source columns' cells are cleared with LineCleaner, and then their
		// widths and hidden flags are reset. Copying comes first so the source values are read
		// before they are cleared.
		if(nRowCount == Sheet.MAX_ROWS) {
			docAction.add(shiftDown(src, dest, false));
			docAction.add(LineCleaner.clearColumns(sht_old
					, nStartColumn, nStartColumn + nColumnCount - 1, 4));
			docAction.add(clearDown(src));
		} else if(nColumnCount == Sheet.MAX_COLUMNS) {
			docAction.add(shiftAcross(src, dest, false));
			docAction.add(LineCleaner.clearRows(sht_old
					, nStartRow, nStartRow + nRowCount - 1, 4));
			docAction.add(clearAcross(src));
		}

		docAction.end();
		return docAction;
	}

	/**
	 * 移位
	 * @param src 剪切源
	 * @param dest 剪切目标
	 * @return 操作数据类
	 */
	protected static UndoAction shift(ClipAssistant src, ClipAssistant dest, boolean bMultiShift) {
		int nRowCount  = ((ClipRange) src).rowCount;
		int nColumnCount = ((ClipRange) src).columnCount;

		Sheet sht_old = src.getSheet();
		// Makes the same direction choice as buildShift but leaves the source untouched; returns
		// null when there is no sheet or document, or when the range is neither whole rows nor
		// whole columns.
		if(sht_old == null || sht_old.getDocument() == null) return null;

		if(nRowCount == Sheet.MAX_ROWS) {
			return shiftDown(src, dest, bMultiShift);
		} else if(nColumnCount == Sheet.MAX_COLUMNS) {
			return shiftAcross(src, dest, bMultiShift);
		}
		return null;
	}
}
