/*
 * Range step of the pivot wizard: it shows a range field filled in by resolveSource and turns the
 * typed text into an AreaRef with parseRangeFormula. With the first constructor, the field starts
 * from the current selection, either grown by computeSourceRange or taken from guideModel. With
 * the second constructor, it edits existingPivot, starting from its range name or saved area. Next
 * builds or reuses a PivotSource, sets its area and opens PivotGuideThreeDialog. Finish either
 * resets and refreshes the existing pivot table or creates a new one on an inserted sheet.
 */
package emo.ss.dialog.pivot;

import base.app.control.SpreadsheetControl;
import app.sheet.range.SheetLabelHelper;
import base.app.data.pivot.report.PivotReport;
import base.app.data.pivot.source.PivotSource;
import app.formula.eval.CellFormulaService;
import app.sheet.formula.core.FormulaParser;
import base.app.list.DataList;
import base.app.list.DataListManager;
import app.link.edit.select.SelectionPainter;
import app.core.book.SheetEntry;
import base.model.sheet.PivotTable;
import base.model.sheet.ReferenceExpression;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.refs.RangeRef;
import base.util.AddressFormatter;
import base.util.AddressStyle;
import base.util.TextMeasure;
import emo.doors.Book;
import emo.doors.CellRange;
import app.ref.AreaRef;
import emo.ss1.cellutil.CellArrays;
import emo.system.MessageBox;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ERange;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class PivotGuideTwoRangeDialog extends EDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    private EButton backButton;
    private EButton finishButton;
    private int buttonX;
    private int buttonY;
    /**
     * Width of each bottom button, fixed at 74 by layoutButtons.
     */
    private int buttonWidth;
    private ERange rangeField;
    private static int initState;
    private SpreadsheetControl context;
    /**
     * Initial text of the range field, set by resolveSource. It stays null when no usable range is
     * found.
     */
    private String formulaText;
    private DataList guideModel;
    /**
     * The pivot being edited. It is non-null only through the second constructor, and then next
     * and finish update that pivot instead of making a source from the range.
     */
    private PivotSource existingPivot;
    
    /** 构造 */
    public PivotGuideTwoRangeDialog(Frame frame, SpreadsheetControl context, DataList guideModel) {
        super(frame, true);
        initialize(context, guideModel);
    }
    
    /** 构造 */
    public PivotGuideTwoRangeDialog(Frame frame, SpreadsheetControl context, PivotSource existingPivot, DataList guideModel) {
        super(frame, true);
        this.existingPivot = existingPivot;
        // existingPivot is set before initialize because resolveSource, reached from it, reads
        // that field.
        initialize(context, guideModel);
    }

    private void initialize(SpreadsheetControl context, DataList guideModel) {
        this.context = context;
        this.guideModel = guideModel;
        setTitle("\u6570\u636e\u900f\u89c6\u8868\u5411\u5bfc--3 \u6b65\u9aa4\u4e4b 2");
        createButtons();
        int i = TextMeasure.getWidth("\u8bf7\u952e\u5165\u6216\u9009\u5b9a\u8981\u5efa\u7acb\u6570\u636e\u900f\u89c6\u8868\u7684\u6570\u636e\u6e90\u533a\u57df:") + 14;
        // The width is the caption width plus 14, with a minimum of 317: a 300-pixel caption gives
        // 314, so 317 is used.
        int j = i > 317 ? i : 317;
        initState = init(initState, j, 72);
        addRangeField();
        layoutButtons();
    }
    
    /**
     * Works out formulaText and the selection shown when the dialog opens. It may also switch the
     * active sheet or replace guideModel.
     */
    private void resolveSource() {
    	if(this.existingPivot == null) {
    		CellRange selection = null;
    		// Only a single selected area is used; no selection or several areas leave the field
    		// empty.
    		if(this.context.getSelections().size() == 1) {
    			selection = (CellRange)this.context.getSelections().get(0);
    			try {
    				// A given guideModel overrides the selection with its own range and address.
    				if(this.guideModel != null) {
    					selection = this.guideModel.getSourceRange();
    					this.formulaText = this.guideModel.getAddress();
    				} else {
    					selection = computeSourceRange(this.context.getActiveSheet(), selection.getStartRow(), selection.getStartColumn(), selection.getEndRow(), selection.getEndColumn());
    					this.formulaText = AddressFormatter.format(selection.getEndColumn(), selection.getEndRow(), selection.getStartColumn(), selection.getStartRow(), selection.getEndSheet(), selection.getStartSheet(), true, AddressStyle.DEFAULT);
    				}
    			} catch(Exception exception) {
    				// If computeSourceRange threw, selection is still the user's selection. So any
    				// message other than w10928, such as w10927 for a one-row block, falls back to
    				// that selection's address.
    				if("w10928".equals(exception.getMessage())) {
    					this.formulaText = null;
    				} else {
    					this.formulaText = AddressFormatter.format(selection.getEndColumn(), selection.getEndRow(), selection.getStartColumn(), selection.getStartRow(), selection.getEndSheet(), selection.getStartSheet(), true, AddressStyle.DEFAULT);
    				}
    			}
    		} else {
    			this.formulaText = null;
    		}
    		// The selection changes only when both a text and a range exist.
    		if((this.formulaText != null) && (selection != null)) {
    			this.context.select(selection);
    		}
    	} else {
    		String rangeName = this.existingPivot.getRangeName();
    		AreaRef area = null;
    		// A stored range name that is still defined is parsed again, so the range follows the
    		// name. Otherwise, or when the name no longer holds a single range, the saved area is
    		// used.
    		if((rangeName != null) && (isExistingName(rangeName))) {
    			area = parseRangeFormula(rangeName, this.context.getActiveSheet());
    		}
    		if(area == null) {
    			area = this.existingPivot.getArea();
    		}
    		String bookName = area.getBookName();
    		Workbook2 workbook = null;
    		// An area in a book that is not open ends here, with formulaText null and nothing
    		// selected.
    		if(bookName != null) {
    			Book book = this.context.getMainControl().getBookManager().findBook(bookName);
    			if(book == null) {
    				return;
    			}
    			workbook = book.getWorkbook();
    		}
    		// A sheet id of 0 or less leaves sheet null, which skips the list lookup and the sheet
    		// switch below.
    		int sheetId = area.getSheetId(this.context.getMainControl());
    		Sheet sheet;
    		if(sheetId > 0) {
    			if(workbook == null) {
    				sheet = this.context.getWorkbook().getSheet(sheetId);
    			} else {
    				sheet = workbook.getSheet(sheetId);
    			}
    		} else {
    			sheet = null;
    		}
    		// From here on, workbook is non-null only for another book, and only then is it passed
    		// to toAddress.
    		if(workbook == this.context.getWorkbook()) {
    			workbook = null;
    		}
    		int startRow = area.getStartRow();
    		int startColumn = area.getStartColumn();
    		int endRow = area.getEndRow();
    		int endColumn = area.getEndColumn();
    		if(sheet != null) {
    			// The list is looked up by the area's exact bounds through the book's LIST
    			// service. Without that service guideModel is cleared, and with no sheet it keeps
    			// its earlier value.
    			DataListManager listManager = (DataListManager)sheet.getBook().getService("LIST");
    			if(listManager != null) {
    				this.guideModel = listManager.findList(sheet, startRow, startColumn, endRow, endColumn);
    			} else {
    				this.guideModel = null;
    			}
    		}
    		CellRange range = null;
    		boolean needsRange = true;
    		// When the found list covers the area, the whole list range is selected, and the text
    		// is the range name if there is one, otherwise the list's address.
    		if((this.guideModel != null) && (this.guideModel.getRange().contains(startRow, startColumn, endRow, endColumn))) {
    			range = this.guideModel.getRange();
    			this.formulaText = rangeName != null ? rangeName : this.guideModel.getAddress();
    			needsRange = false;
    		}
    		if(needsRange) {
    			// Otherwise the area's own rectangle is used, shown as the range name or as an
    			// address built by SelectionPainter.
    			range = new CellRange(area.getStartRow(), area.getStartColumn(), area.getEndRow(), area.getEndColumn());
    			@SuppressWarnings("unchecked")
				Vector ranges = new Vector();
    			ranges.add(range);
    			this.formulaText = rangeName != null ? rangeName : SelectionPainter.toAddress(workbook, sheet, ranges, 0, 0, true, AddressStyle.DEFAULT);
    		}
    		// The sheet is activated first, so the selection is made on the sheet that holds the
    		// range.
    		if((sheet != null) && (sheet != this.context.getActiveSheet())) {
    			this.context.activateSheet(sheet.getIndex());
    		}
    		this.context.select(range);
    	}
    }
    
    /**
     * Trims a selection to a pivot source block. Worked case: a single cell in data filling rows 4
     * to 9, where findExtent returns rows 3 to 10 and columns 1 to 5. Empty rows 3 and 10 are
     * dropped, giving rows 4 to 9, and then the columns shrink to the first and last filled cell
     * of row 4. A multi-cell selection is not trimmed by rows, but an empty first row throws
     * w10928.
     */
    private static CellRange computeSourceRange(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) throws Exception {
    	boolean expanded = false;
    	// a single cell grows to the surrounding data block
    	if((endRow == startRow) && (endColumn == startColumn)) {
    		CellRange extent = CellArrays.findExtent(sheet, startRow, startColumn);
    		startRow = extent.getStartRow();
    		startColumn = extent.getStartColumn();
    		endRow = extent.getEndRow();
    		endColumn = extent.getEndColumn();
    		expanded = true;
    	}
    	// Checked after growing, so a single cell with no data around it still throws.
    	if((endRow == startRow) && (endColumn == startColumn)) {
    		throw new Exception("w10928");
    	}
    	// A one-row block is refused here, before any empty rows are trimmed.
    	if(endRow - startRow == 0) {
    		throw new Exception("w10927");
    	}
    	boolean empty;
    	if(expanded) {
    		// skip empty rows at the top and the bottom
    		empty = true;
    		for(; startRow <= endRow; startRow++) {
    			for(int j = startColumn; j <= endColumn; j++) {
    				if(sheet.getCell(startRow, j) != null) {
    					empty = false;
    					break;
    				}
    			}
    			if(!empty) {
    				break;
    			}
    		}
    		empty = true;
    		for(; endRow >= startRow; endRow--) {
    			for(int i = startColumn; i <= endColumn; i++) {
    				if(sheet.getCell(endRow, i) != null) {
    					empty = false;
    					break;
    				}
    			}
    			if(!empty) {
    				break;
    			}
    		}
    	} else {
    		int row = startRow;
    		if(row <= endRow) {
    			empty = true;
    			for(int i = startColumn; i <= endColumn; i++) {
    				if(sheet.getCell(row, i) != null) {
    					empty = false;
    					break;
    				}
    			}
    			if(empty) {
    				throw new Exception("w10928");
    			}
    		}
    	}
    	// narrow the columns to the filled part of the first row
    	for(int k = startColumn; k <= endColumn; k++) {
    		if(sheet.getCell(startRow, k) != null) {
    			startColumn = k;
    			break;
    		}
    	}
    	// Both column scans look only at the first row, so a column that is empty there is cut
    	// even if lower rows hold data.
    	for(int k = endColumn; k >= startColumn; k--) {
    		if(sheet.getCell(startRow, k) != null) {
    			endColumn = k;
    			break;
    		}
    	}
    	return new CellRange(startRow, startColumn, endRow, endColumn);
    }
    
    private void addRangeField() {
        new ELabel("\u8bf7\u952e\u5165\u6216\u9009\u5b9a\u8981\u5efa\u7acb\u6570\u636e\u900f\u89c6\u8868\u7684\u6570\u636e\u6e90\u533a\u57df:").added(this.panel, this.buttonX, this.buttonY);
        resolveSource();
        // The field is 236 wide and starts with formulaText, which resolveSource has just set.
        this.rangeField = new ERange(this.formulaText, 236, false);
        // The cursor moves down 20, and layoutButtons adds 28 more for the button row.
        this.rangeField.added(this.panel, this.buttonX, this.buttonY += 20, new ELabel("\u9009\u5b9a\u533a\u57df(R):", 'R'), 80, this);
    }
    
    private void createButtons() {
        this.cancel = new EButton("\u53d6\u6d88");
        this.ok = new EButton("\u4e0b\u4e00\u6b65(N) >", 'N');
        this.backButton = new EButton("< \u4e0a\u4e00\u6b65(B)", 'B');
        this.finishButton = new EButton("\u5b8c\u6210(F)", 'F');
    }
    
    private void layoutButtons() {
        this.buttonWidth = 74;
        // Buttons go right to left from x 243 in steps of 81: finish at 243, next at 162, back at
        // 81 and cancel at 0.
        this.buttonX = (317 - this.buttonWidth);
        this.buttonY += 28;
        this.finishButton.added(this.panel, this.buttonX, this.buttonY, this.buttonWidth, this);
        this.buttonX -= (this.buttonWidth + 7);
        this.ok.added(this.panel, this.buttonX, this.buttonY, this.buttonWidth, this);
        this.buttonX -= (this.buttonWidth + 7);
        this.backButton.added(this.panel, this.buttonX, this.buttonY, this.buttonWidth, this);
        this.buttonX -= (this.buttonWidth + 7);
        this.cancel.added(this.panel, this.buttonX, this.buttonY, this.buttonWidth, this);
        this.ok.addActionListener(this);
        this.finishButton.addActionListener(this);
        this.backButton.addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.ok) {
            saveLocation();
            // The text is parsed relative to the active sheet's active cell, and anything other
            // than a single range reference gives null.
            AreaRef area = parseRangeFormula(this.rangeField.getText(), this.context.getActiveSheet());
            if(area == null) {
            	MessageBox.alert(this, "w10928");
            	this.rangeField.editor.requestFocus();
            	return;
            }
            String bookName = area.getBookName();
            Workbook2 workbook = null;
            // An empty book name counts as none, so the range belongs to the current workbook.
            if ((bookName != null) && (bookName.length() > 0)) {
                Book book = this.context.getMainControl().getBookManager().findBook(bookName);
                // A book that is not open is refused like a text that is no range.
                if (book == null) {
                    MessageBox.alert(this, "w10928");
                    this.rangeField.editor.requestFocus();
                    return;
                }
                workbook = book.getWorkbook();
            } else {
                workbook = this.context.getWorkbook();
            }
            Sheet sheet = null;
            // A positive sheet id picks that sheet of the chosen workbook; otherwise the
            // workbook's active sheet is used.
            if (area.getSheetId(this.context.getMainControl()) > 0) {
                sheet = workbook.getSheet(area.getSheetId(this.context.getMainControl()));
            } else {
                sheet = workbook.getActiveSheet();
            }
            // When editing, the existing source is reused. A null source from createSource keeps
            // the dialog open, with focus on the field and no alert.
            PivotSource source = this.existingPivot != null ? this.existingPivot : PivotReport.createSource(sheet, area);
            if (source == null) {
                this.rangeField.editor.requestFocus();
                return;
            }
            // The parsed area replaces the source's area in both cases.
            source.getDefinition().setArea(area);
            String text = this.rangeField.getText();
            // The range name is stored only when the text exactly matches a defined name, so a
            // plain address such as A1:D20 leaves it unset.
            if (isExistingName(text)) {
                source.setRangeName(text);
            }
            PivotReport.attachSource(sheet, source);
            close();
            
            // When editing, the source is linked back to its table, and that table's sheet is made
            // active before step three opens.
            if (this.existingPivot != null) {
                PivotTable table = this.existingPivot.getPivotTable();
                if (table != null) {
                    source.setPivotTable(table);
                    if (workbook.getActiveSheet() != table.getSheet()) {
                        this.context.activateSheet(table.getSheet().getIndex());
                    }
                }
            }
            // Step three gets mode 1, the same value that back passes to step one.
            new PivotGuideThreeDialog(this.context.getMainControl().getFrame(), source, this.context, 1, this.guideModel).setVisible(true);
        } else if (event.getSource() == this.backButton) {
            saveLocation();
            close();
            new PivotGuideOneDialog(this.context.getMainControl().getFrame(), this.context, 1, this.guideModel).setVisible(true);
        } else if (event.getSource() == this.finishButton) {
            AreaRef area = parseRangeFormula(this.rangeField.getText(), this.context.getActiveSheet());
            if(area == null) {
            	MessageBox.alert(this, "w10928");
            	this.rangeField.editor.requestFocus();
            	return;
            }
            String bookName = area.getBookName();
            Workbook2 workbook = null;
            if ((bookName != null) && (bookName.length() > 0)) {
                Book book = this.context.getMainControl().getBookManager().findBook(bookName);
                // A book that is not open is refused like a text that is no range.
                if (book == null) {
                    MessageBox.alert(this, "w10928");
                    this.rangeField.editor.requestFocus();
                    return;
                }
                workbook = book.getWorkbook();
            } else {
                workbook = this.context.getWorkbook();
            }
            // A protected workbook stops finish with a warning, and nothing is created.
            if(workbook.isProtected()) {
            	close();
            	MessageBox.warn("w11414");
            	return;
            }
            Sheet sheet = null;
            if (area.getSheetId(this.context.getMainControl()) > 0) {
                sheet = workbook.getSheet(area.getSheetId(this.context.getMainControl()));
            } else {
                sheet = workbook.getActiveSheet();
            }
            String text = null;
            // The area and range name of the existing source are updated in place before the
            // dialog closes.
            if (this.existingPivot != null) {
                PivotTable table = this.existingPivot.getPivotTable();
                this.existingPivot.getDefinition().setArea(area);
                text = this.rangeField.getText();
                if (isExistingName(text)) {
                    this.existingPivot.setRangeName(text);
                }
                // The rest of this branch uses this local instead of the field, so it does not
                // depend on the fields after close().
                SpreadsheetControl context = this.context;
                close();
                if (table != null) {
                    // An existing table is reset, given a copy of the updated source, shown on its
                    // own sheet, refreshed and selected.
                    table.reset();
                    this.existingPivot = (this.existingPivot == null) ? PivotReport.createSource(sheet, area) : this.existingPivot.copy();
                    this.existingPivot.setPivotTable(table);
                    if (workbook.getActiveSheet() != table.getSheet()) {
                        context.activateSheet(table.getSheet().getIndex());
                    }
                    ((PivotReport)table).getView().refresh(context);
                    context.select(table.getRange());
                } else {
                    // A source without a table gets a new sheet through insertSheet and a table
                    // built there. Refresh and selection follow only if create succeeds.
                    context.insertSheet(sheet);
                    Sheet targetSheet = context.getActiveSheet();
                    PivotTable newTable = new PivotReport(this.existingPivot, targetSheet);
                    if (((PivotReport)newTable).create(this.existingPivot, targetSheet)) {
                        ((PivotReport)newTable).getView().refresh(context);
                        context.select(newTable.getRange());
                    }
                }
            } else {
                // A new source is made from the range and placed on a sheet added by insertSheet,
                // as in the no-table case above.
                PivotSource source = PivotReport.createSource(sheet, area);
                if (source == null) {
                    this.rangeField.editor.requestFocus();
                    return;
                }
                text = this.rangeField.getText();
                if (isExistingName(text)) {
                    source.setRangeName(text);
                }
                SpreadsheetControl savedContext = this.context;
                close();
                savedContext.insertSheet(sheet);
                Sheet targetSheet = savedContext.getActiveSheet();
                PivotTable table = new PivotReport(source, targetSheet);
                if (((PivotReport)table).create(source, targetSheet)) {
                    ((PivotReport)table).getView().refresh(savedContext);
                    savedContext.select(table.getRange());
                }
            }
        }
    }
    
    /**
     * Looks for an exact, case-sensitive match against every defined name of the active sheet's
     * book, and returns false when no label helper exists. The loop checks all names even after a
     * match, which does not change the result.
     */
    private boolean isExistingName(String name) {
        boolean found = false;
        SheetLabelHelper labelHelper = SheetLabelHelper.forBook(this.context.getActiveSheet().getBook());
        if (labelHelper != null) {
            Vector names = labelHelper.getNames();
            int size = names.size();
            for (int i = 0; i < size; i++) {
                SheetEntry definedName = (SheetEntry)names.get(i);
                if (name.equals(definedName.getName())) {
                    found = true;
                }
            }
        }
        return found;
    }
    
    /**
     * Accepts a single range reference only. Text without a leading '=' gets one, so A1:C9 is
     * parsed as =A1:C9, while an empty string is parsed unchanged. Parsing uses the sheet's active
     * cell, and any result other than exactly one non-null RangeRef gives null.
     */
    public static AreaRef parseRangeFormula(String formula, Sheet sheet) {
        if ((formula.length() > 0) && (formula.charAt(0) != '=')) {
            formula = '=' + formula;
        }
        int i = sheet.getActiveRow();
        int j = sheet.getActiveColumn();
        Object parsed = FormulaParser.parse(formula, sheet, i, j);
        if (!(parsed instanceof ReferenceExpression)) {
            return null;
        }
        RangeRef[] refs = CellFormulaService.getRangeValues((ReferenceExpression)parsed, sheet, i, j);
        if ((refs != null) && (refs.length == 1) && (refs[0] != null)) {
            // A sheet index of -1 from the reference falls back to the given sheet, so a range
            // without a sheet name stays on that sheet.
            int firstSheet = refs[0].getFirstSheetIndex(sheet.getOwner().getDocument().getBookName());
            if (firstSheet == -1) {
                firstSheet = sheet.getIndex();
            }
            int lastSheet = refs[0].getLastSheetIndex(sheet.getOwner().getDocument().getBookName());
            if (lastSheet == -1) {
                lastSheet = sheet.getIndex();
            }
            return new AreaRef(firstSheet, lastSheet, refs[0].firstRow, refs[0].firstColumn, refs[0].lastRow, refs[0].lastColumn, refs[0].refType, refs[0].refFlags);
        }
        return null;
    }
    
    @Override
    protected void extraAction() {
        this.finishButton = null;
        this.backButton = null;
        this.rangeField = null;
        this.context = null;
        this.formulaText = null;
        this.existingPivot = null;
    }
}
