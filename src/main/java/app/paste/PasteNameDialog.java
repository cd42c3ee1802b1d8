/*
 * Shows a modal list of the workbook's defined names and puts them on the sheet in one of two
 * ways. The constructor gathers the names from the active view's workbook, and builds and shows
 * the dialog only when there is at least one. In actionPerformed, OK inserts the selected name as
 * a formula reference, either into text already being edited or into the active cell after
 * starting a new edit. The list button instead writes every name beside its reference into a
 * two-column block at the single selected range, recorded as one undoable step. refreshRange
 * prepares target cells and returns their undo edit for the list path and for the new-edit path.
 */
package app.paste;

import app.command.CommandRunner;
import app.util.DocumentRenamer;
import app.model.FormulaBar;
import app.model.PasteCallback;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.model.attrs.DocumentModel;
import app.model.text.TextBox;
import app.sheet.cells.ShapeGroupAdjuster;
import app.sheet.cells.ShapeGroupCopy;
import app.sheet.edit.CellClearing;
import app.sheet.input.FormulaField;
import app.sheet.range.SheetLabelHelper;
import app.sheet.view.SheetView;
import app.text.attr.AttributeStore;
import app.text.attr.TextFormat;
import app.text.editor.SheetFrame;
import app.ui.names.NameBoxUpdater;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;
import emo.ss1.edit.SheetRangeEdit;
import emo.ss1.kit.SheetChecks;
import emo.system.MainControl;
import emo.system.MessageBox;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PasteNameDialog extends EDialog implements ActionListener, ListSelectionListener {
	protected Vector clipboardItems;
	private EList nameList;
	private SheetView sheet;
	private EButton clearButton;
	/**
	 * Shared by all instances: init receives it and returns it, so each new dialog starts from the
	 * state the last one left.
	 */
	private static int windowState;
	private PasteCallback pasteCallback;
	private ListModel listModel;

	public PasteNameDialog(MainControl session, Frame frame, PasteCallback pasteCallback) {
		super(frame, true);
		this.clipboardItems = new Vector();
		this.listModel = new ContextHelper(this);
		setTitle("粘贴名称");
		this.pasteCallback = pasteCallback;

		this.loadClipboard(session);
		// With no names the constructor returns before any component exists and before show, so
		// nothing is displayed.
		if (this.clipboardItems == null || this.clipboardItems.size() == 0)  {
			return;
		}

		this.initComponents();
		this.show();
	}

	private void loadClipboard(MainControl session) {
		this.sheet = session.getActiveView();
		this.clipboardItems = SheetLabelHelper.collectNames(this.sheet.getWorkbook());
	}

	private void initComponents() {
		this.nameList = new EList(this.listModel, 254, 112, true);
		this.nameList.added(this.panel, 0, 0, new ELabel("粘贴名称(N):", 'N'), -1, this);
		this.nameList.addListSelectionListener(this);

		// The list button is offered only when no cell is being edited, so clearButton can stay
		// null.
		if (this.sheet != null && !this.sheet.isCellEditing()) {
			this.clearButton = new EButton("粘贴清单(L)", 'L', this.panel, 0, 138, 85, this);
			this.clearButton.addActionListener(this);
		}

		this.ok = new EButton("确定", this.panel, 99, 138, this);
		this.ok.addActionListener(this);
		this.ok.setEnabled(true);
		// Selecting the first row up front lets OK act at once without the user picking a name.
		this.nameList.setSelectedIndex(0);

		this.cancel = new EButton("取消", this.panel, 180, 138, this);

		windowState = this.init(windowState, 254, 160);
	}

	public void actionPerformed(ActionEvent event) {
		// Get the workbook from sheet
		Workbook2 book = sheet.getWorkbook();
		if (book == null) {
			return;
		}

		// Get the active sheet from workbook
		Sheet activeSheet = book.getActiveSheet();
		int activeRow = activeSheet.getActiveRow();
		int activeCol = activeSheet.getActiveColumn();

		// Every source other than OK takes the list branch.
		if (event.getSource() != this.ok) {
			// Handle paste list button: writes every name and its reference into the sheet
			Vector selectedRanges = activeSheet.getSelectedRanges();
			// Zero ranges or several ranges are refused with a message, and the dialog stays open.
			if (selectedRanges == null || selectedRanges.size() != 1) {
				MessageBox.show("w10011");  // Select single range message
				return;
			}

			// Suspend updates while the list is written
			boolean wasDataUpdateEnabled = book.isAutoUpdate();
			// Auto update is off while cells are written; the finally block restores the earlier
			// setting on every exit, including the early return when the block cannot be modified.
			book.setAutoUpdate(false);

			try {
				// Get range boundaries
				emo.doors.CellRange selectedRange = (emo.doors.CellRange) selectedRanges.elementAt(0);
				int startRow = selectedRange.getStartRow();
				int startCol = selectedRange.getStartColumn();

				// Get the names and their references from the helper
				SheetLabelHelper labelHelper = SheetLabelHelper.of(book);
				Vector[] clipboardData = null;
				if (labelHelper != null) {
					// The builder yields two parallel vectors: index 0 holds the names and index 1
					// the reference text at the same position.
					clipboardData = NameListBuilder.build("", labelHelper.listNames(false));
				}

				int itemCount = clipboardData[0].size();
				emo.doors.undo.CompoundEdit undoAction = new emo.doors.undo.CompoundEdit();

				if (itemCount != 0) {
					// Target range: one row per name, two columns (name and reference)
					Vector singleCellRange = new Vector();
					// One row per name and two columns: with the range starting at row 4, column 2
					// and three names, the block spans rows 4 to 6 and columns 2 to 3.
					singleCellRange.add(new emo.doors.CellRange(startRow, startCol, startRow + itemCount - 1, startCol + 1));

					// Check if range is available
					if (!SheetChecks.canModify(book, singleCellRange)) {
						// Returning here leaves the dialog open and nothing written.
						return;
					}

					// Create undo action for paste range
					undoAction.addEdit(this.refreshRange(book, activeSheet, startRow, startCol, itemCount, 2));
					undoAction.addEdit(new SheetRangeEdit(activeSheet, startRow, startCol, startRow + itemCount - 1, startCol + 1, 1));

					// Write each item in order, one row down each time
					for (int i = 0; i < itemCount; i++) {
						// Get name and value
						Object itemName = clipboardData[0].elementAt(i);
						// An entry may be a string array, in which case its first element is the
						// name.
						String name = (itemName instanceof String[]) ? ((String[]) itemName)[0] : itemName.toString();
						String value = clipboardData[1].elementAt(i).toString();

						if (SheetChecks.hasShapes(book)) {
							// The counter is zeroed before and after, so the edit built from it
							// covers only this row's two cells.
							ShapeGroupAdjuster.changeCount = 0;
							ShapeGroupAdjuster.adjust(activeSheet, startRow, startCol, 1, 1, name);            // Name column
							ShapeGroupAdjuster.adjust(activeSheet, startRow, startCol + 1, 1, 1, value);       // Value column
							if (undoAction != null) {
								undoAction.addEdit(new ShapeGroupCopy(book, ShapeGroupAdjuster.changeCount));
							}
							ShapeGroupAdjuster.changeCount = 0;
						}

						// Paste name and value into cells
						activeSheet.setCellText(startRow, startCol, name, 1);
						activeSheet.setCellText(startRow, startCol + 1, value, 1);
						// Advancing startRow moves the next pair one row down; the selection range
						// was built earlier from the original start, so it is unaffected.
						startRow++;
					}

					// Complete undo and push to command runner
					undoAction.end();
					CommandRunner.record(undoAction, book, "名称列表");

					// Select the pasted range
					this.sheet.setSelectedRanges(singleCellRange);
				}

				// The name box is refreshed even when there were no names to write.
				NameBoxUpdater.refresh(this.sheet.getWorkspace());
			} finally {
				// Restore data update state
				book.setAutoUpdate(wasDataUpdateEnabled);
			}
		} else if (this.sheet != null) {
			// On the editing path, a supplied callback takes precedence over inserting into the
			// cell editor directly.
			if (this.sheet.isCellEditing()) {
				// Insert the name into the text being edited
				if (this.pasteCallback != null) {
					this.pasteCallback.pasteName(this.nameList.getSelectedValue().toString());
				} else {
					Component hostComponent = book.getEditorHost().getEditComponent();
					if (hostComponent instanceof SheetFrame) {
						SheetFrame frameField = (SheetFrame) hostComponent;
						int cursorStart = (int) frameField.getSelectionStartOffset();
						int cursorEnd = (int) frameField.getSelectionEndOffset();
						long contentStart = book.getEditorHost().getCellEditor().getTextOffset();
						String insertionPrefix;
						// The prefix depends on what precedes the caret. At the start of the
						// edited text, "=" makes the entry a formula. After a letter or digit, "+"
						// joins the name as a new operand, so "A1" becomes "A1+Name". After
						// anything else, such as "(" or an operator, the name goes in bare.
						if (cursorStart == 0) {
							insertionPrefix = "=";
						} else {
							// cursorStart is relative to the edited text, so contentStart is added
							// to get the document offset.
							char previousChar = frameField.textAt(contentStart + cursorStart - 1L, 1L).charAt(0);
							if (Character.isLetterOrDigit(previousChar)) {
								insertionPrefix = "+";
							} else {
								insertionPrefix = "";
							}
						}

						String insertText = insertionPrefix + this.nameList.getSelectedValue().toString();
						frameField.beginEdit();
						// The current selection is replaced, or text is inserted at the caret when
						// nothing is selected, and the caret then moves just past the inserted
						// text.
						frameField.replaceText(insertText, contentStart + cursorStart, contentStart + cursorEnd, frameField.getInputAttributes());
						frameField.getTextCaret().setPosition(contentStart + cursorStart + insertText.length());
						frameField.endEdit("键入 \"");
						this.sheet.syncEditor();

						String newValue = frameField.getText();
						// The editor text ends with a carriage return paragraph mark that the
						// formula bar must not receive.
						if (newValue.endsWith("\r")) {
							newValue = newValue.substring(0, newValue.length() - 1);
						}

						FormulaBar sheetView = this.sheet.getWorkspace().formulaBar;
						if (sheetView != null) {
							if (this.sheet.getInputState().isActive()) {
								sheetView.activate();
							}

							FormulaField targetFrame = sheetView.getField();
							targetFrame.setText(newValue);
							// Caret and selection are mirrored only when the formula field has
							// focus; otherwise it just receives the text.
							if (targetFrame.isFocusOwner()) {
								targetFrame.getTextCaret().setPosition((int) frameField.getTextCaret().getPosition());
								targetFrame.setSelectionRange((int) frameField.getSelectionStartOffset(), (int) frameField.getSelectionEndOffset());
							}

							this.sheet.syncEditor();
						}
					} else {
						// Check if cell is editable
						Object cellValue = activeSheet.getCellValue(activeRow, activeCol);
						if (cellValue != null && !DocumentRenamer.isBlank(cellValue)) {
							MessageBox.showFor(this, "e11010");
							this.close();
							return;
						}
					}
				}
			} else {
				// Check if active cell can be edited
				Object cellValue = activeSheet.getCellValue(activeRow, activeCol);
				// A cell that already holds a non-blank value is refused and the dialog closes.
				if (cellValue != null && !DocumentRenamer.isBlank(cellValue)) {
					MessageBox.showFor(this, "e11010");
					this.close();
					return;
				}

				// Create selected range for active cell
				Vector selectedRange = new Vector();
				selectedRange.add(new emo.doors.CellRange(activeRow, activeCol, activeRow, activeCol));
				if (!SheetChecks.canModify(book, selectedRange)) {
					// Returning here, and at the check for the editor below, leaves the dialog
					// open.
					return;
				}

				// Finish pending input and prepare the active cell
				this.sheet.endPendingEdit();
				this.sheet.resetEditState();
				this.refreshRange(book, activeSheet, activeRow, activeCol, 1, 1);

				// Start editing the cell and insert name
				this.sheet.beginCellEdit(activeRow, activeCol, null);
				String nameWithPrefix = "=" + this.nameList.getSelectedValue().toString();
				SheetFrame sheetView = null;
				// The formula bar receives "=" plus the name, so both editors show the same
				// formula.
				this.sheet.getWorkspace().formulaBar.setFormulaText(nameWithPrefix);

				// Get content start position
				long contentStart = this.sheet.getCellEditor().getTextOffset();

				// Get edit component
				Component hostComponent = this.sheet.getCellEditor() == null ? null : this.sheet.getCellEditor().getComponent();
				if (hostComponent != null && hostComponent instanceof SheetFrame) {
					sheetView = (SheetFrame) hostComponent;
				}
				if (sheetView == null) {
					// Without a SheetFrame editor the method stops here; the dialog stays open and
					// focus is not moved.
					return;
				}

				// Get the editor's text box and the size of the edited cell
				TextBox fontSettings = this.sheet.getCellEditor().getTextBox();
				int cellTop = this.sheet.getEditRow();
				int cellLeft = this.sheet.getEditColumn();
				emo.doors.CellRange cellRange = app.sheet.merge.MergedCells.findMergedRange(this.sheet.getWorkbook().getActiveSheet(), cellTop, cellLeft);
				int cellHeight;
				int cellWidth;
				// A merged cell is laid out over the height and width of its whole merged block,
				// and a single cell over its own row height and column width.
				if (cellRange != null) {
					cellHeight = this.sheet.getRowsHeight(cellRange.getStartRow(), cellRange.getEndRow());
					cellWidth = this.sheet.getColumnsWidth(cellRange.getStartColumn(), cellRange.getEndColumn());
				} else {
					cellHeight = this.sheet.getEditRowHeight();
					cellWidth = this.sheet.getColumnWidth(cellLeft);
				}

				// Set up format and attributes
				DocumentModel attributes = sheetView.getTextDocument();
				TextFormat formatting = this.sheet.getCellEditor().getEditField().getInputAttributes();
				String finalText = "=" + this.nameList.getSelectedValue().toString();
				// The trailing carriage return ends the paragraph in the text box.
				finalText += "\r";

				// Update cell content
				fontSettings.setContent(
					new app.text.attr.StyledText(
						AttributeStore.forDocument(attributes).derive(formatting.resolve(attributes), 268435470),
						finalText,
						attributes
					),
					cellWidth,
					cellHeight,
					0.0D
				);
				this.sheet.syncEditor();

				// Update caret position
				sheetView.repaint();
				// The caret goes just before the carriage return. For a name Tax, "=Tax\r" has
				// length 5, so the caret lands at contentStart plus 4, right after the name.
				sheetView.getTextCaret().setPosition(finalText.length() - 1 + contentStart);
				// The formula bar's caret and selection copy the cell editor's, so both editors
				// stay in step.
				this.sheet.getWorkspace().formulaBar.getField().getTextCaret().setPosition((int) sheetView.getTextCaret().getPosition());
				this.sheet.getWorkspace().formulaBar.getField().setSelectionRange((int) sheetView.getSelectionStartOffset(), (int) sheetView.getSelectionEndOffset());
			}

			// Ensure focus is on sheet
			this.sheet.requestFocusInWindow();
		}

		// Close dialog and repaint sheet
		this.close();
		this.sheet.repaint();
	}

	// Prepares the given cells for new content and returns the undo edit for it
	private emo.doors.undo.UndoableEdit refreshRange(Workbook2 book, Sheet sheet, int startRow, int startCol, int rowCount, int colCount) {
		// Steps run in this order: prepare the block, whose last cell is start plus count minus
		// one on each axis (so start row 4 with three rows ends at row 6); capture the clearing
		// undo; invalidate and recalculate the cells; notify the active view; then close the
		// compound edit so the caller can add it to another.
		emo.doors.undo.CompoundEdit undoAction = new emo.doors.undo.CompoundEdit();
		SheetChecks.prepareRange(book, sheet, startRow, startCol, startRow + rowCount - 1, startCol + colCount - 1);
		undoAction.addEdit(CellClearing.createUndo(book, sheet, startRow, startCol, rowCount, colCount));
		app.sheet.update.CellUpdates.invalidate(startRow, startCol, rowCount, colCount, sheet);
		app.sheet.update.CellUpdates.recalculate(book, sheet, startRow, startCol, rowCount, colCount, false);
		app.sheet.notify.ViewNotifier.notifyChanged(book.getApplication().getSession().getActiveView());
		undoAction.end();
		return undoAction;
	}

	public void valueChanged(ListSelectionEvent e) {
		// OK stays enabled whatever the selection.
		this.ok.setEnabled(true);
	}

	@Override
	public void processKeyEvent(KeyEvent e) {
		// Only a list with exactly one entry gets special arrow handling; otherwise keys go to the
		// default processing.
		if (this.nameList.getModel().getSize() != 1) {
			super.processKeyEvent(e);
			return;
		}

		int keyCode = e.getKeyCode();
		// Key codes 37 to 40 are the arrow keys in KeyEvent.
		if (keyCode != 38 && keyCode != 40 && keyCode != 37 && keyCode != 39) {
			super.processKeyEvent(e);
			return;
		}

		Component focusedComponent = this.getFocusOwner();
		// Arrows pressed on the list button move focus to the list, and arrows on the list keep
		// the single entry selected; consuming the event keeps it from further handling.
		if (focusedComponent == this.clearButton) {
			this.nameList.requestFocus();
		} else if (focusedComponent == this.nameList) {
			this.nameList.setSelectedIndex(0);
		}

		e.consume();
	}
}
