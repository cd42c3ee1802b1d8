/*
 * Step of the pivot wizard that bases a new pivot table on the source of a pivot table already in
 * the workbook. fillSourceList walks every sheet and every pivot table on it. It keeps the
 * PivotSource objects in candidates and their display names in the list, at matching indexes. Next
 * builds a fresh PivotSource from the chosen definition, attaches it to the active sheet and
 * passes it to PivotGuideThreeDialog. Finish builds the table at once, either at the cursor cell
 * or on an inserted sheet.
 */
package emo.ss.dialog.pivot;

import base.app.control.SpreadsheetControl;
import base.app.data.pivot.report.PivotReport;
import base.app.data.pivot.source.PivotSource;
import base.app.list.DataList;
import base.model.sheet.PivotTable;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import base.util.TextMeasure;

import emo.doors.CellRange;
import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;
import emo.ss1.cellutil.CellArrays;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class PivotGuideTwoOtherDialog extends EDialog implements ActionListener {
    private EButton backButton;
    private EButton finishButton;
    private int buttonX;
    private int buttonY;
    private EList sourceList;
    /**
     * Holds the PivotSource of each listed table. Index i here matches row i of sourceList, so
     * both must be filled in the same loop.
     */
    private Vector candidates;
    /**
     * Static, so one value is shared by all instances of this dialog: init's return value is
     * stored back and handed to the next one.
     */
    private static int initState;
    private SpreadsheetControl context;
    private DataList guideModel;
    
    /** 构造 */
    public PivotGuideTwoOtherDialog(Frame frame, SpreadsheetControl context, DataList guideModel) {
        super(frame, true);
        setTitle("\u6570\u636e\u900f\u89c6\u8868\u5411\u5bfc--3 \u6b65\u9aa4\u4e4b 2 (\u53e6\u4e00\u6570\u636e\u900f\u89c6\u8868)");
        this.context = context;
        this.guideModel = guideModel;
        createButtons();
        initState = init(initState, 317, 118);
        fillSourceList();
        layoutButtons();
    }
    
    private void fillSourceList() {
    	Vector sheets = this.context.getWorkbook().getSheets();
    	Vector names = new Vector();
    	this.candidates = new Vector();
    	Sheet activeSheet = this.context.getActiveSheet();
    	for(int m = 0; m < sheets.size(); m++) {
    		// Sheets are visited in workbook order and tables in getPivotTables order, which fixes
    		// the order of the list.
    		Sheet sheet = (Sheet)sheets.get(m);
    		PivotTable[] tables = ((Sheet)sheets.get(m)).getPivotTables();
    		if(tables != null) {
    			for(int k = 0; k < tables.length; k++) {
    				// Every pivot table is cast to PivotReport, so any other PivotTable type would
    				// raise ClassCastException here.
    				PivotSource source = ((PivotReport)tables[k]).getPivotSource();
    				this.candidates.add(source);
    				String name = source.getName();
    				// An unnamed table shows as an empty name, or as only the sheet prefix. For
    				// example, a table named P1 on sheet Data, with another sheet active, is
    				// listed as Data!P1.
    				if(name == null) {
    					name = "";
    				}
    				// pivot tables on other sheets are listed with their sheet name
    				if(activeSheet != sheet) {
    					name = sheet.getName().concat("!").concat(name);
    				}
    				names.add(name);
    			}
    		}
    	}
    	int labelWidth = TextMeasure.getWidth("\u8bf7\u9009\u5b9a\u5305\u542b\u6240\u9700\u6570\u636e\u7684\u6570\u636e\u900f\u89c6\u8868(W):");
    	// The list is 70 high, and its width is 317 or the measured caption width if larger, so a
    	// 340-pixel caption gives 340.
    	this.sourceList = new EList(names, Math.max(317, labelWidth), 70, true);
    	this.sourceList.added(this.panel, this.buttonX, this.buttonY, new ELabel("\u8bf7\u9009\u5b9a\u5305\u542b\u6240\u9700\u6570\u636e\u7684\u6570\u636e\u900f\u89c6\u8868(W):", 'W'), -1, this);
    	// The first table is chosen at the start, so 下一步 always has one.
    	if (names.size() > 0) {
    		this.sourceList.setSelectedIndex(0);
    	}
    }
    
    private void createButtons() {
        this.cancel = new EButton("\u53d6\u6d88");
        this.ok = new EButton("\u4e0b\u4e00\u6b65(N) >", 'N');
    }
    
    private void layoutButtons() {
        // Buttons are placed right to left, 81 pixels apart, on a row 96 below the list's top:
        // finish at 243, next at 162, back at 81 and cancel at 0.
        this.buttonX = 243;
        this.buttonY += 96;
        this.finishButton = new EButton("\u5b8c\u6210(F)", 'F', this.panel, this.buttonX, this.buttonY, this);
        this.buttonX -= 81;
        this.ok.added(this.panel, this.buttonX, this.buttonY, 74, this);
        this.buttonX -= 81;
        this.backButton = new EButton("< \u4e0a\u4e00\u6b65(B)", 'B', this.panel, this.buttonX, this.buttonY, 74, this);
        this.buttonX -= 81;
        this.cancel.added(this.panel, this.buttonX, this.buttonY, this);
        this.ok.addActionListener(this);
        this.finishButton.addActionListener(this);
        this.backButton.addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.backButton) {
            close();
            // Mode 2 goes back to step one with the same guideModel.
            new PivotGuideOneDialog(this.context.getMainControl().getFrame(), this.context, 2, this.guideModel).setVisible(true);
        } else if (event.getSource() == this.ok) {
            close();
            // A new PivotSource is built from the chosen one's definition, so the new table gets
            // its own source object.
            PivotSource source = new PivotSource(this.context.getMainControl(), ((PivotSource)this.candidates.get(this.sourceList.getSelectedIndex())).getDefinition());
            if (source == null) {
                return;
            }
            PivotReport.attachSource(this.context.getActiveSheet(), source);
            new PivotGuideThreeDialog(this.context.getMainControl().getFrame(), source, this.context, 2, this.guideModel).setVisible(true);
        } else if (event.getSource() == this.finishButton) {
            try {
                Workbook2 workbook = this.context.getWorkbook();
                Sheet targetSheet = workbook.getActiveSheet();
                PivotSource source = new PivotSource(this.context.getMainControl(), ((PivotSource)this.candidates.get(this.sourceList.getSelectedIndex())).getDefinition());
                PivotReport.attachSource(targetSheet, source);
                int row = this.context.getActiveRow();
                int column = this.context.getActiveColumn();
                CellRange anchor = null;
                // findExtent gives the data block around the active cell, and an end row or column
                // of -1 counts as no block in that direction.
                CellRange extent = CellArrays.findExtent(this.context.getActiveSheet(), row, column);
                // a single cell (or empty area) at the cursor can take the table, otherwise use a new sheet
                if (((extent.getEndRow() == -1) || (extent.getStartRow() == extent.getEndRow())) && ((extent.getEndColumn() == -1) || (extent.getStartColumn() == extent.getEndColumn()))) {
                    // Example: an empty cell or a lone value keeps that extent as the anchor,
                    // while a 3-row block around the cursor sends the table to a new sheet with a
                    // null anchor.
                    anchor = extent;
                } else {
                    this.context.insertSheet(targetSheet);
                    targetSheet = workbook.getActiveSheet();
                }
                // Closing comes after the target sheet is settled, and createAt then gets either
                // the cursor extent or null.
                close();
                PivotTable table = new PivotReport(source, targetSheet);
                if (((PivotReport)table).createAt(source, targetSheet, anchor)) {
                    ((PivotReport)table).getView().refresh(this.context);
                    this.context.select(table.getRange());
                }
            } catch (Exception exception) {
                // Any failure while placing the table ends in an alert showing the exception text.
                MessageBox.alert(this, exception.getMessage());
            }
        }
    }
    
    @Override
    protected void extraAction() {
        this.sourceList = null;
        this.backButton = null;
        this.finishButton = null;
        // candidates is emptied before the reference is dropped.
        this.candidates.removeAllElements();
        this.candidates = null;
        this.context = null;
    }
}
