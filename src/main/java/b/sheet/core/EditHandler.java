package b.sheet.core;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.action.PrintSettingsAction;
import app.sheet.view.SheetView;

import b.frame.base.SheetFrame;
import b.props.SheetProperties;

import emo.doors.undo.BaseEdit;
import emo.doors.undo.CompoundEdit;
import emo.file.print.PrintSettings;

import java.util.Vector;

/** The editing operations of a sheet frame, each an undoable step on the active sheet. */
public class EditHandler {
	/** Undo of a change of a sheet's print settings: puts the earlier settings back. */
	private static class PageEdit extends BaseEdit {
		private PrintSettings settings, before, after;

		PageEdit(PrintSettings settings) {
			this.settings = settings;
			before = settings.copy();
		}

		public boolean undo() {
			if (!super.undo())
				return false;
			after = settings.copy();
			settings.set(before);
			return true;
		}

		public boolean redo() {
			if (!super.redo())
				return false;
			settings.set(after);
			return true;
		}
	}

	private static SheetView view(SheetFrame frame) {
		return (SheetView) frame;
	}

	/** Starts or ends the editing of the selected cell; ending keeps what was typed. */
	public void setEditing(SheetFrame frame, boolean editing) {
		SheetView v = view(frame);
		if (!editing && v.getTable().isEditing())
			v.getTable().getCellEditor().stopCellEditing();
		else if (editing && !v.getTable().isEditing())
			v.getTable().editCellAt(v.getTable().getSelectedRow(), v.getTable().getSelectedColumn());
	}

	/** Readies the frame for a command: a cell being edited is ended first. */
	public void prepareCommand(SheetFrame frame, int mask) {
		setEditing(frame, false);
	}

	public void refresh(SheetFrame frame, int what) {
		view(frame).refresh();
	}

	/**
	 * Changes the active sheet's print settings as one undoable step, recorded together with
	 * PrintSettingsAction's snapshot of the print area, scale and printer.
	 */
	private void changeSettings(SheetFrame frame, String name, Object change) {
		Workbook2 book = view(frame).getWorkbook();
		Sheet sheet = book.getActiveSheet();
		PrintSettings settings = sheet.getPrintSettings();
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(new PrintSettingsAction(book, true));
		edit.addEdit(new PageEdit(settings));
		edit.end();
		if (change instanceof SheetProperties)
			settings.setProperties((SheetProperties) change);
		else if (change instanceof Object[]) {
			Object[] c = (Object[]) change;
			boolean primary = c[0] == Boolean.TRUE;
			if (c[1] instanceof Boolean) {
				if (primary)
					settings.setHeader(((Boolean) c[1]).booleanValue());
				else
					settings.setFooter(((Boolean) c[1]).booleanValue());
			} else if (primary)
				settings.setHeaderMargin(((Float) c[1]).floatValue());
			else
				settings.setFooterMargin(((Float) c[1]).floatValue());
		}
		sheet.setPrepared(false);
		CommandRunner.record(edit, book, name);
	}

	/** Applies page properties (a SheetProperties, or a Vector of them) to the active sheet. */
	public void applyPageSettings(SheetFrame frame, Object value) {
		Vector v = value instanceof Vector ? (Vector) value : new Vector();
		if (value instanceof SheetProperties)
			v.add(value);
		for (int i = 0; i < v.size(); i++)
			changeSettings(frame, "页面设置", v.get(i));
	}

	/** Prints the page header or not. */
	public void setPrimaryToggle(SheetFrame frame, boolean on) {
		changeSettings(frame, "页眉", new Object[] { Boolean.TRUE, Boolean.valueOf(on) });
	}

	/** Prints the page footer or not. */
	public void setSecondaryToggle(SheetFrame frame, boolean on) {
		changeSettings(frame, "页脚", new Object[] { Boolean.FALSE, Boolean.valueOf(on) });
	}

	/** The distance of the header from the page's top edge, in cm. */
	public void setPrimaryLength(SheetFrame frame, float length) {
		changeSettings(frame, "页眉边距", new Object[] { Boolean.TRUE, Float.valueOf(length) });
	}

	/** The distance of the footer from the page's bottom edge, in cm. */
	public void setSecondaryLength(SheetFrame frame, float length) {
		changeSettings(frame, "页脚边距", new Object[] { Boolean.FALSE, Float.valueOf(length) });
	}
}
