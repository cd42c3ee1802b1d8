/*
 * Handles page layout, print and orientation menu commands for the active sheet frame. Most
 * commands load page properties through a ChartDataEditor, change numbered property slots,
 * normalize slot 257 with resolveSize, wrap the properties in a Vector and pass it to the editor's
 * applyPageSettings. perform first calls prepareCommand with 2046 on the editor, then dispatches
 * commands 9 and 844 (toggles, lengths, chart options), 775 and 777 (margin presets). In view mode
 * -1, some chart options pause the preview by setting pane flag 9 and saving print settings, and
 * resume restores them. doSpecial 13 moves the cursor to the cell at the center of the view.
 */
package app.sheet.menu;

import b.a3.c.o.PrintUtil;
import b.a3.chart.ChartMenuHandler;
import b.frame.base.SheetFrame;
import b.frame.base.SheetHelper;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import b.model.control.api.CellCursor;
import b.model.control.api.FootnoteOwner;
import b.props.SheetProperties;
import b.sheet.core.ChartDataEditor;
import b.sheet.core.DataSeries;
import b.sheet.core.ExtendedSheet;
import b.sheet.core.InputDialogs;
import b.sheet.core.RenderLock;
import b.util.ComponentFactory;
import b.util.NumberUtil;

import emo.ebeans.EMenuItem;
import emo.file.print.PrintDialog;
import emo.file.print.PrintSettings;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Dispatches menu commands to the editor of the active sheet frame.
 */
public class FormatActions extends emo.system.action.DialogMenuAction implements FootnoteOwner {

	/**
	 * Ends any cell editing, then finds the cell at the center of the visible rectangle: for x 100
	 * and width 400 the x is 300. Up to three locate modes are tried in turn until one returns
	 * something other than -1. With a floating object present, action 662 is disabled and the
	 * toolbar mode set to -5.
	 */
	private void scrollToCell() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		if (frame == null) {
			return;
		}
		if (frame.isEditing()) {
			frame.getEditor().setEditing(frame, false);
		}
		Rectangle visibleRect = frame.getVisibleRect();
		long cell = frame.locate(0L, visibleRect.x + visibleRect.width / 2, visibleRect.y + visibleRect.height / 2);
		if (cell == -1L) {
			cell = frame.locate(3458764513820540928L, visibleRect.x + visibleRect.width / 2,
					visibleRect.y + visibleRect.height / 2);
		}
		if (cell == -1L) {
			cell = frame.locate(4611686018427387904L, visibleRect.x + visibleRect.width / 2,
					visibleRect.y + visibleRect.height / 2);
		}
		if (SheetHelper.hasFloatingObject(frame)) {
			mainControl.getActions().setEnabled(662, false);
			mainControl.toolbar.setMode(-5);
		}
		CellCursor cursor = SheetHelper.getCursor(frame);
		if (cursor != null) {
			cursor.moveTo(cell);
			frame.setSelectionMoved(true);
			mainControl.getViewState().update(false, false);
		}
	}

	/**
	 * In view mode -1, builds a print dialog by class name through ComponentFactory, using the
	 * page range the cursor reports for the current sheet and print area; no dialog appears if
	 * there is no cursor. Otherwise it commits the edit and opens a ChartDataEditor.
	 */
	public void showPrintDialog() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		if (frame == null || !frame.isEnabled()) {
			return;
		}
		PrintDialog printDialog;
		if (mainControl.getViewState().viewMode == -1) {
			Workbook2 workbook = mainControl.getApplication().getActiveDocument().getWorkbook();
			DataSeries series = (DataSeries) SheetHelper.getCursor(frame);
			if (series != null) {
				int[] range = series.getPageRange(workbook.getSheetIndex(), workbook.getPrintArea(null));
				printDialog = (PrintDialog) ComponentFactory
						.create("emo.file.print.PrintDialog", workbook, range);
				printDialog.show(mainControl.getMainWindow(), false);
			}
		} else {
			SheetHelper.commitEdit(frame);
			new ChartDataEditor(frame, this).open(mainControl.getMainWindow());
		}
	}

	/**
	 * Option 0 shows the print dialog. In view mode -1, option 6 is handled entirely by
	 * ChartMenuHandler; options 13, 14 and 1000 or more pause the preview and save the workbook,
	 * sheet, print settings and a print context so resume can restore them.
	 */
	public void handleChartOption(int command, int option, int arg, EMenuItem item) {
		if (option == 0) {
			showPrintDialog();
		} else {
			SheetFrame frame = SheetHelper.activeFrame(mainControl);
			if (frame == null || !frame.isEnabled()) {
				return;
			}
			boolean paused = false;
			Workbook2 workbook = null;
			Sheet sheet = null;
			PrintSettings printSettings = null;
			PrintDialog printContext = null;
			if (mainControl.getViewState().viewMode == -1) {
				if (option == 6) {
					ChartMenuHandler.handle(mainControl, option, arg, item);
					return;
				}
				if (option == 13 || option == 14 || option >= 1000) {
					paused = true;
					frame.getPanes().setPaneFlag(9, true);
					ChartMenuHandler.handle(mainControl, option, arg, item);
					workbook = mainControl.getViewState().document.getWorkbook();
					sheet = workbook.getActiveSheet();
					printSettings = sheet.getPrintSettings();
					printContext = new PrintDialog(workbook, workbook.getPrintSetup());
				}
			}
			ChartDataEditor editor = new ChartDataEditor(frame, null);
			editor.loadAll();
			SheetProperties props = editor.getProperties();
			// Slot 285 holds the direction as 0 or 1. Option 13 when it is already 0, or 14 when
			// it is 1, only updates the menu check and action 844 and applies nothing.
			int direction = props.getInt(285);
			if (option == 13 && direction == 0) {
				mainControl.getActions().setChecked(9, 13, true);
				mainControl.getActions().setEnabled(844, false);
				resume(paused, frame, printContext, sheet, printSettings, workbook);
				return;
			}
			if (option == 14 && direction == 1) {
				mainControl.getActions().setChecked(9, 13, false);
				mainControl.getActions().setEnabled(844, true);
				resume(paused, frame, printContext, sheet, printSettings, workbook);
				return;
			}
			Vector vector = new Vector();
			boolean changeFormat = false;
			if (option == 5 || option == 6) {
				editor.openDialog(mainControl.getMainWindow(), false, true);
			} else if (option == 7) {
				editor.openDialog(mainControl.getMainWindow(), true, false);
			} else if (option == 13 || option == 14) {
				changeFormat = true;
				// Option 13 stores 0 and option 14 stores 1 in slot 285, and the values in slots
				// 512 and 513 are swapped, so 21.0 and 29.7 become 29.7 and 21.0.
				boolean direction2 = option == 13;
				props.setChanged(2, true);
				props.setInt(285, option - 13);
				double swap = props.getDouble(513);
				props.setDouble(513, props.getDouble(512));
				props.setDouble(512, swap);
				mainControl.getActions().setChecked(9, 13, direction2);
				mainControl.getActions().setEnabled(844, !direction2);
			} else if (option >= 1000) {
				changeFormat = true;
				// Options from 1000 select a size by index: 1002 selects index 2.
				fillPageRange(props, editor, option - 1000);
			}
			props.setInt(257, editor.resolveSize(props.getInt(257)));
			if (changeFormat) {
				// Only after a direction or size change, slot 266 is set to 0 and slot 777 to a
				// one-element string array.
				String[] cellContent = new String[] { "\u6240\u9009\u8282" };
				props.setInt(266, 0);
				props.setStrings(777, cellContent);
			}
			vector.add(props);
			frame.getEditor().applyPageSettings(frame, vector);
			// resume runs on every path that follows a pause, including both early returns above,
			// so pane flag 9 is always cleared.
			resume(paused, frame, printContext, sheet, printSettings, workbook);
		}
	}

	/** Ends the pause of the print preview: clears pane flag 9 and restores the settings. */
	private void resume(boolean paused, SheetFrame frame, PrintDialog printContext, Sheet sheet,
			PrintSettings printSettings, Workbook2 workbook) {
		// The print context, sheet, settings and workbook are non-null only when paused is true,
		// so this guard keeps them from being used as null.
		if (paused) {
			frame.getPanes().setPaneFlag(9, false);
			printContext.restore(sheet, printSettings);
			PrintUtil.update(workbook);
		}
	}

	/**
	 * Each size is cast to float, converted from centimeters and written to slots 514 to 517 in
	 * argument order.
	 */
	public void setMargins(SheetProperties props, double size1, double size2, double size3, double size4) {
		double margin1 = NumberUtil.fromCentimeters((float) size1);
		double margin2 = NumberUtil.fromCentimeters((float) size2);
		double margin3 = NumberUtil.fromCentimeters((float) size3);
		double margin4 = NumberUtil.fromCentimeters((float) size4);
		props.setChanged(2, true);
		props.setDouble(514, margin1);
		props.setDouble(515, margin2);
		props.setDouble(516, margin3);
		props.setDouble(517, margin4);
	}

	/**
	 * Each row of the size table has two values. When slot 285 is 0, slot 512 takes column 1 and
	 * 513 column 0; otherwise the order is reversed. startIndex must be a valid row.
	 */
	public void fillPageRange(SheetProperties props, ChartDataEditor editor, int startIndex) {
		editor.fill(props, -1, 1);
		double[][] ranges = editor.getSizes();
		props.setChanged(2, true);
		props.setInt(257, editor.resolveSize(startIndex));
		if (props.getInt(285) == 0) {
			props.setDouble(512, ranges[startIndex][1]);
			props.setDouble(513, ranges[startIndex][0]);
		} else {
			props.setDouble(512, ranges[startIndex][0]);
			props.setDouble(513, ranges[startIndex][1]);
		}
	}

	/**
	 * Rendering is locked during the base finishDialog only when the panes report active items,
	 * but it is unlocked afterwards in every case, then the editor refreshes.
	 */
	@Override
	public void finishDialog() {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		SheetHelper.commitEdit(frame);
		if (SheetHelper.countActive(frame.getPanes()) != 0) {
			RenderLock.setLocked(true);
		}
		super.finishDialog();
		RenderLock.setLocked(false);
		frame.getEditor().refresh(frame, 0);
	}

	/**
	 * Group 42 key 0 applies and records page settings; other keys of group 42 do nothing, and
	 * other groups go to the superclass.
	 */
	@Override
	public Object handleResult(Object value, int group, int key) {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		if (group == 42) {
			if (key == 0) {
				frame.getEditor().applyPageSettings(frame, value);
				((ExtendedSheet) frame).getRecorder().record(42, value);
			}
		} else {
			return super.handleResult(value, group, key);
		}
		return null;
	}

	@Override
	public boolean perform(int command, int flags, EMenuItem item, int option, int arg) {
		SheetFrame frame = SheetHelper.activeFrame(mainControl);
		if (frame != null && frame.getEditor() != null) {
			frame.getEditor().prepareCommand(frame, 2046);
		}
		Vector vector = new Vector();
		switch (command) {
		case 844:
		case 9: {
			if (frame != null && (frame instanceof ExtendedSheet)) {
				((ExtendedSheet) frame).setModified(true);
			}
			if (option == 1) {
				frame.getEditor().setPrimaryToggle(frame, arg != 0);
			} else if (option == 2) {
				frame.getEditor().setSecondaryToggle(frame, arg != 0);
			} else if (option == 3 || option == 4) {
				// A cancelled or invalid entry comes back as NaN, which String.valueOf prints as
				// "NaN"; the command then ends as handled. Otherwise the value is converted to
				// internal units and set as the primary length for option 3 or the secondary
				// length for option 4.
				double value = InputDialogs.readValue(mainControl, command, item, option, arg);
				String strValue = String.valueOf(value).trim();
				if (strValue.equals("NaN")) {
					return true;
				}
				float floatValue = NumberUtil.toInternalUnits(mainControl, (float) value);
				if (option == 3) {
					frame.getEditor().setPrimaryLength(frame, floatValue);
				} else {
					frame.getEditor().setSecondaryLength(frame, floatValue);
				}
			} else {
				handleChartOption(command, option, arg, item);
			}
			return true;
		}
		case 775: {
			if (frame != null && (frame instanceof ExtendedSheet)) {
				((ExtendedSheet) frame).setModified(true);
			}
			ChartDataEditor editor = new ChartDataEditor(frame, null);
			editor.load();
			SheetProperties props = editor.getProperties();
			// The chosen option is stored as the action's value before the properties change.
			mainControl.getActions().setValue(command, option);
			// Options 15 to 18 fill the properties with mode 11 and mark group 4 changed. Slot 271
			// becomes 0 for option 15 and 2 for the others, which set slot 274 to 2, 0 and 1. Any
			// other option applies the loaded properties with only slot 257 normalized.
			if (option == 15) {
				editor.fill(props, -1, 11);
				props.setChanged(4, true);
				props.setInt(271, 0);
			} else if (option == 16) {
				editor.fill(props, -1, 11);
				props.setChanged(4, true);
				props.setInt(271, 2);
				props.setInt(274, 2);
			} else if (option == 17) {
				editor.fill(props, -1, 11);
				props.setChanged(4, true);
				props.setInt(271, 2);
				props.setInt(274, 0);
			} else if (option == 18) {
				editor.fill(props, -1, 11);
				props.setChanged(4, true);
				props.setInt(271, 2);
				props.setInt(274, 1);
			}
			props.setInt(257, editor.resolveSize(props.getInt(257)));
			vector.add(props);
			frame.getEditor().applyPageSettings(frame, vector);
			return true;
		}
		case 777: {
			ChartDataEditor editor = new ChartDataEditor(frame, null);
			editor.load();
			SheetProperties props = editor.getProperties();
			mainControl.getActions().setValue(command, option);
			if (option == 1) {
				// Options 1 and 5 use the same margins, 2.54, 2.54, 3.18, 3.18 cm, and differ in
				// slot 269: option 1 resets it to 0 only when it was 1, option 5 sets it to 1.
				setMargins(props, 2.54, 2.54, 3.18, 3.18);
				if (props.getInt(269) == 1) {
					props.setChanged(3, true);
					props.setInt(269, 0);
				}
			} else if (option == 2) {
				setMargins(props, 1.27, 1.27, 1.27, 1.27);
			} else if (option == 3) {
				setMargins(props, 2.54, 2.54, 1.91, 1.91);
			} else if (option == 4) {
				setMargins(props, 2.54, 2.54, 5.08, 5.08);
			} else if (option == 5) {
				setMargins(props, 2.54, 2.54, 3.18, 3.18);
				props.setChanged(3, true);
				props.setInt(269, 1);
			}
			props.setInt(257, editor.resolveSize(props.getInt(257)));
			vector.add(props);
			frame.getEditor().applyPageSettings(frame, vector);
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * Returns this for command 13 after scrolling, and null for all others.
	 */
	@Override
	public Object doSpecial(int command, int arg, Object value) {
		switch (command) {
		case 13:
			scrollToCell();
			return this;
		default:
			return null;
		}
	}
}
