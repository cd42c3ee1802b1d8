/*
 * An undo step that writes saved grids of cell entries back into one rectangular selection on
 * several sheets of a document looked up by name. Redo writes the after grids and undo writes the
 * before grids. Each list holds one CellEntry[][] per entry of sheetIds, in that order. Formula
 * values are rebound to the sheet they land on, and each sheet is marked changed after its block
 * is written.
 */
package app.sheet.cells;

import app.model.sheet.CellEntry;
import app.model.book.Formula;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.doors.CellRange;
import emo.doors.undo.AbstractUndoEdit;

import java.util.ArrayList;

class CellRestoreAction extends AbstractUndoEdit {
	emo.system.MainControl workbook;
	private String sheetName;
	private int[] sheetIds;
	private ArrayList afterCells;
	private ArrayList beforeCells;
	private CellRange selection;

	CellRestoreAction(emo.system.MainControl workbook, String sheetName, int[] sheetIds, CellRange rect, ArrayList aftercells, ArrayList beforecells) {
		this.workbook = workbook;
		this.sheetIds = sheetIds;
		this.sheetName = sheetName;
		// ArrayList.clone is shallow, so the caller may add or remove items in its lists
		// afterwards, but the grids inside stay shared.
		this.afterCells = (ArrayList) aftercells.clone();
		this.beforeCells = (ArrayList) beforecells.clone();
		selection = rect;
	}

	@Override
	public boolean redo() {
		super.redo();
		restoreCells(afterCells, true);
		return true;
	}

	@Override
	public boolean undo() {
		super.undo();
		restoreCells(beforeCells, false);
		return true;
	}

	private void restoreCells(ArrayList cells, boolean isRedo) {
		Workbook2 sheet = workbook.getDocuments().findDocument(sheetName).getWorkbook();
		int startRow = selection.getStartRow(), startCol = selection.getStartColumn();
		int endRow = selection.getEndRow(), endCol = selection.getEndColumn();
		for (int i = 0; i < sheetIds.length; i++) {
			Sheet s1 = sheet.getSheet(sheetIds[i]);
			CellEntry[][] matrix = (CellEntry[][]) cells.get(i);
			if (isRedo) {
				for (int row = startRow; row <= endRow; row++) {
					for (int col = startCol; col <= endCol; col++) {
						// Grids are indexed from the selection's start: for rows 3..5 and columns
						// 2..3 the grid is 3 by 2, and cell (4, 3) reads matrix[1][1].
						CellEntry ce = matrix[row - startRow][col - startCol];
						// Null entries are written too, which clears the cell.
						s1.setCellEntry(row, col, ce);
						if (ce != null) {
							Object result = ce.getValue();
							if (result instanceof Formula) {
								((Formula) result).setSheetKey(s1.getSheetKey());
							}
						}
					}
				}
			} else {
				// Undo visits the same cells, from the bottom-right corner back to the top-left.
				for (int row = endRow; row >= startRow; row--) {
					for (int col = endCol; col >= startCol; col--) {
						CellEntry ce = matrix[row - startRow][col - startCol];
						s1.setCellEntry(row, col, ce);
						if (ce != null) {
							Object result = ce.getValue();
							if (result instanceof Formula) {
								((Formula) result).setSheetKey(s1.getSheetKey());
							}
						}
					}
				}
			}
			s1.markChanged(16777216L);
		}
	}
}
