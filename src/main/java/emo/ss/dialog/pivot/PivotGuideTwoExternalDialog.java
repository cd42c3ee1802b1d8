/*
 * Step of the pivot wizard for an external data source: the dialog holds one ExternalData and lets
 * the user fetch it, go back, go on or finish. The fetch button opens ExternalDataWizard with this
 * dialog stored in the static QueryContext.callback. handleResult stores an ExternalData result
 * and enables next and finish. Both next and finish turn the data into a PivotSource through
 * PivotReport.createExternalSource and attach it to a sheet. Next hands the source to
 * PivotGuideThreeDialog, while finish builds the table directly on a sheet added by insertSheet.
 */
package emo.ss.dialog.pivot;

import base.app.control.SpreadsheetControl;
import base.app.data.pivot.report.PivotReport;
import base.app.data.pivot.source.PivotSource;
import base.app.list.DataList;
import base.app.view.query.ExternalData;
import base.app.view.query.ExternalDataWizard;
import base.app.view.query.QueryContext;
import base.model.sheet.PivotTable;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import b.model.control.api.FootnoteOwner;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.system.IMainControl;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PivotGuideTwoExternalDialog extends EDialog implements ActionListener, FootnoteOwner {
    private Frame owner;
    private IMainControl mainControl;
    private EButton finishButton;
    private EButton fetchButton;
    private EButton backButton;
    private ELabel statusLabel;
    /**
     * Layout cursor. Both values start at 0 and are advanced as controls are placed, so the
     * placing order in the constructor matters.
     */
    private int buttonX;
    private int buttonY;
    /**
     * Fetched data. It is null until supplied by the caller or by handleResult, and while it is
     * null the next and finish buttons stay disabled.
     */
    private ExternalData externalField;
    /**
     * Static, so one value is shared by every instance: init receives it, and its return value is
     * stored back for the next dialog.
     */
    private static int initState;
    private SpreadsheetControl context;
    private DataList guideModel;
    
    
    public IMainControl getIMainControl() {
        return this.mainControl;
    }
    /** 构造 */
    public PivotGuideTwoExternalDialog(Frame frame, SpreadsheetControl context, ExternalData externalField, DataList guideModel) {
        super(frame, true);
        this.owner = frame;
        this.externalField = externalField;
        this.guideModel = guideModel;
        this.mainControl = context.getMainControl();
        setTitle("\u6570\u636e\u900f\u89c6\u8868\u5411\u5bfc--3 \u6b65\u9aa4\u4e4b 2 (\u5916\u90e8\u6570\u636e\u6e90)");
        this.context = context;
        createButtons();
        // The dialog is 320 by 72, and the label and button steps after this rely on buttonY being
        // advanced in this order.
        initState = init(initState, 320, 72);
        addStorageLabels();
        layoutButtons();
    }
    
    private void addStorageLabels() {
        new ELabel("\u5916\u90e8\u6570\u636e\u7684\u5b58\u653e\u4f4d\u7f6e:").added(this.panel, this.buttonX, this.buttonY);
        this.statusLabel = new ELabel(this.externalField == null ? "\u672a\u68c0\u7d22\u5230\u6570\u636e\u5b57\u6bb5\u3002" : "\u5df2\u7ecf\u68c0\u7d22\u5230\u6570\u636e\u5b57\u6bb5\u3002");
        // The buttonY += 20 inside the call places the status label at y 20 beside the caption (x
        // 0 + 111 + 8 = 119) and leaves the cursor at 20 for the fetch button.
        ELabel.add(this.panel, this.statusLabel, this.buttonX + 111 + 8, this.buttonY += 20, 220, 20);
    }
    
    private void createButtons() {
        this.cancel = new EButton("\u53d6\u6d88");
        this.ok = new EButton("\u4e0b\u4e00\u6b65(N) >", 'N');
    }
    
    private void layoutButtons() {
        // Worked layout from (0, 20): fetch at (0, 20) with width 111, then a row at y 48 with
        // cancel at x 0, back at 81, next at 162 and finish at 243, 81 pixels apart.
        this.fetchButton = new EButton("\u83b7\u53d6\u6570\u636e(G)...", 'G', this.panel, this.buttonX, this.buttonY, 111, this);
        this.cancel.added(this.panel, this.buttonX, this.buttonY += 28, 74, this);
        this.buttonX += 81;
        this.backButton = new EButton("< \u4e0a\u4e00\u6b65(B)", 'B', this.panel, this.buttonX, this.buttonY, 74, this);
        this.buttonX += 81;
        this.ok.added(this.panel, this.buttonX, this.buttonY, 74, this);
        this.buttonX += 81;
        this.finishButton = new EButton("\u5b8c\u6210(F)", 'F', this.panel, this.buttonX, this.buttonY, this);
        // Without data passed in, the wizard can only move on after a successful fetch.
        this.ok.setEnabled(this.externalField != null);
        this.finishButton.setEnabled(this.externalField != null);
        this.ok.addActionListener(this);
        this.finishButton.addActionListener(this);
        this.fetchButton.addActionListener(this);
        this.backButton.addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent event) {
    Object o = event.getSource();
        if (o == this.backButton) {
            saveLocation();
            close();
            new PivotGuideOneDialog(this.mainControl.getFrame(), this.context, 3, this.guideModel).setVisible(true);
        } else if (o == this.fetchButton) {
            saveLocation();
        	// the wizard reports the fetched data back through onFieldFound
        	QueryContext.callback = this;
        	ExternalDataWizard.open(this.context.getWorkbook(), this.owner, true);
        	// Cleared once open returns, so the static callback does not keep referring to this
        	// dialog.
        	QueryContext.callback = null;
        } else if (o == this.ok) {
            // If no source can be made, the dialog is already closed and no further step is shown.
            close();
        	PivotSource source = PivotReport.createExternalSource(this.externalField, this.context.getWorkbook());
        	if(source == null) {
        		return;
        	}
        	PivotReport.attachSource(this.context.getActiveSheet(), source);
        	new PivotGuideThreeDialog(this.mainControl.getFrame(), source, this.context, 3, this.guideModel).setVisible(true);
        } else if (o == this.finishButton) {
        	Workbook2 workbook = this.context.getWorkbook();
        	// Unlike next, finish builds and attaches the source before closing, so a null source
        	// leaves this dialog open.
        	PivotSource source = PivotReport.createExternalSource(this.externalField, workbook);
        	if(source == null) {
        		return;
        	}
        	PivotReport.attachSource(workbook.getActiveSheet(), source);
        	close();
        	// The active sheet is read again after insertSheet, so the table goes onto whichever
        	// sheet is active after the insertion.
        	this.context.insertSheet(workbook.getActiveSheet());
        	Sheet targetSheet = workbook.getActiveSheet();
        	PivotTable table = new PivotReport(source, targetSheet);
        	// Refresh and selection of the table's range happen only when create reports success.
        	if(((PivotReport)table).create(source, targetSheet)) {
        		((PivotReport)table).getView().refresh(this.context);
        		this.context.select(table.getRange());
        	}
        }
    }
    
    /**
     * Only an ExternalData result is taken, and null or any other object changes nothing. from and
     * to are not read, and null is always returned.
     */
    public Object handleResult(Object found, int from, int to) {
        if ((found != null) && ((found instanceof ExternalData))) {
            this.externalField = ((ExternalData) found);
            this.statusLabel.setText("\u5df2\u7ecf\u68c0\u7d22\u5230\u6570\u636e\u5b57\u6bb5\u3002");
            this.ok.setEnabled(true);
            this.finishButton.setEnabled(true);
        }
        return null;
    }
    
    @Override
    protected void extraAction() {
        this.finishButton = null;
        this.backButton = null;
        this.fetchButton = null;
        this.statusLabel = null;
        this.context = null;
    }
}
