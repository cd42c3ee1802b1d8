/*
 * Opens a format dialog for the object in the active cell and, on confirm, records the change as
 * one undoable edit. applyFormat unwraps wrappers and formulas until it reaches an ObjectFormat,
 * keeping the original cell object as od. storeFormat then writes the edited format back through
 * that outer object, so a formula or wrapper stays in the cell. lastFormat carries the edited
 * format from the dialog step into storeFormat.
 */
package app.sheet.range;

import app.dialog.object.ObjectFormatDialog;
import app.formula.calc.RangeRefresher;
import app.link.clip.LinkNotifier;
import app.sheet.action.ObjectFormatEdit;

import app.command.CommandRunner;
import core.exec.cell.CellWrapper;
import core.exec.props.ObjectProperties;
import app.data.PropertyStore;
import app.model.sheet.CellEntry;
import core.sheet.model.CellFormula;
import core.sheet.model.ObjectFormat;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.doors.undo.EditGroup;
import emo.ss1.edit.SheetRangeEdit;

import java.awt.Frame;

/*********************************************************************
关于 : 单元格对象 格式化类
***********************************************************************/
public class CellObjectFormatter {

	private Frame frame;
	/**
	 * The format shown in the dialog; storeFormat copies its attributes onto the stored object.
	 */
	private ObjectFormat lastFormat;

	public CellObjectFormatter(Frame f, Workbook2 doc) {
        frame = f;
        // With no workbook only the frame is set and no dialog opens.
        if (doc == null)
        	return;
  		Sheet sheet = doc.getActiveSheet();
		int row = sheet.getActiveRow();
		int col = sheet.getActiveColumn();
		Object o = sheet.getCellObject(row, col);
		applyFormat(doc, sheet, row, col, o, o);
	}

	private void applyFormat(Workbook2 doc, Sheet sheet, int row, int col, Object od, Object o) {
		// Recursion keeps od unchanged, so the deepest call still knows the cell's original
		// object.
		if (o instanceof CellWrapper)
			applyFormat(doc, sheet, row, col, od, ((CellWrapper) o).getContent());
		if (o instanceof CellFormula)
			applyFormat(doc, sheet, row, col, od, ((CellFormula) o).getValue());

		if (o == null)
			return;

		boolean isD = false;
		// For these stores the cell's format object is edited instead, and isD skips storeFormat
		// and the refresh.
		if (o instanceof PropertyStore && !(o instanceof ObjectProperties)) {
			isD = true;
			o = sheet.getCellFormatObject(row, col);
		}
		if (o instanceof ObjectFormat) {
			// The edits are appended before the dialog opens; on cancel the method returns before
			// finish or fireEdit, so the group is dropped.
			EditGroup mja = new EditGroup();
			mja.append(new ObjectFormatEdit(doc.getApplication().getMainControl(), doc
					.getDocumentId(), sheet.getId(), row, col, (ObjectFormat) o));
			mja.append(new SheetRangeEdit(sheet, row, col, row, col, 1));
			lastFormat = (ObjectFormat) o;
			ObjectFormatDialog d = new ObjectFormatDialog(frame, lastFormat);
			d.show();
			boolean st = d.isConfirmed();
			if (!st)
				return;

			if (o instanceof CellEntry) {
				CellEntry controls = (CellEntry) o;
				sheet.setCellEntry(row, col, controls, 1);
			}
			if (!isD) {
				storeFormat(o, od, sheet, row, col);

				RangeRefresher.refresh(doc, sheet, row, col, row, col);
			}
			// The group is finished before it is fired.
			mja.finish();
			if (st) {
				CommandRunner.fireEdit(mja, doc, "对象格式化");
				sheet.fireChange(16777216L);
				doc.refreshView();
			}
		}

	}

	private void copyAttributes(ObjectFormat src, ObjectFormat tar) {
		tar.setFillColor(src.getFillColor());
		tar.setFillPattern(src.getFillPattern());
		tar.setTransparency(src.getTransparency());
		tar.setLineColor(src.getLineColor());
		tar.setLineStyle(src.getLineStyle());
		tar.setLineWidth(src.getLineWidth());
		tar.setArrowStyle(src.getArrowStyle());
		tar.setRotation(src.getRotation());
		tar.setShadow(src.getShadow());
		tar.setTextAlignment(src.getTextAlignment());
		tar.setMargin(src.getMargin());
	}

	private void storeFormat(Object o, Object od, Sheet sheet,
			int row, int col) {
		// When called from applyFormat, o is lastFormat, so this branch decides how to write back
		// through od.
		if (o == lastFormat || !(o instanceof ObjectFormat)) {
			if (od instanceof CellFormula) {
				copyAttributes(lastFormat, (ObjectFormat) ((CellFormula) od)
						.getValue());
				// The formula itself is stored, so the cell keeps its formula and only the value's
				// attributes change.
				o = od;
			}
			if (od instanceof CellWrapper) {
				// A formula in the wrapper keeps its place: its value takes the format.
				Object content = ((CellWrapper) od).getContent();
				if (content instanceof CellFormula) {
					copyAttributes(lastFormat, (ObjectFormat) ((CellFormula) content).getValue());
				} else {
					((CellWrapper) od).setContent(o);
				}
				o = od;
			}
		} else {
			copyAttributes(lastFormat, (ObjectFormat) o);
		}
		// Writes the single cell, then reports a 1×1 change at the same position.
		sheet.setCellObject(row, col, o, 1);
		LinkNotifier.notifyCellsChanged(row, col, 1, 1, sheet);
	}


}
