package app.sheet.cells.review.tracking;

import app.core.sheet.Sheet;
import app.model.sheet.CommentRecord;
import app.model.sheet.Workbook2;
import app.sheet.cells.RangeMoves;
import app.sheet.cells.RevisionHelper;
import app.sheet.cells.ShapeGroupMove;

import emo.doors.CellRange;
import emo.doors.undo.CompoundEdit;

/** The tracked revisions of a sheet, copied with it. */
public class RevisionTracker {
	/**
	 * Copies the pending cell revisions of src to dst (its cells point at the copies), as part of
	 * the copy's undoable step.
	 */
	public static void copyRevisions(Sheet src, Sheet dst, CompoundEdit edit) {
		Workbook2 book = dst.getBook();
		int n = 0;
		for (Object o : RevisionHelper.records(src.getBook())) {
			CommentRecord r = (CommentRecord) o;
			if (!RevisionHelper.CELL.equals(r.getType()) || r.getSheetId() != src.getId() || r.isProcessed())
				continue;
			CellRange c = r.getRange();
			CommentRecord copy = RangeMoves.record(book, new CommentRecord(r.getType(), dst.getId(),
					new CellRange(c.getStartRow(), c.getStartColumn(), c.getEndRow(), c.getEndColumn()), r.getOldEntry(), r.getNewEntry()));
			if (dst.getCell(c.getStartRow(), c.getStartColumn()) != null)
				dst.setCellAttribute(c.getStartRow(), c.getStartColumn(), 16249, copy.getKey() - 1, 0);
			n++;
		}
		if (n > 0 && edit != null)
			edit.add(new ShapeGroupMove(book, n));
	}
}
