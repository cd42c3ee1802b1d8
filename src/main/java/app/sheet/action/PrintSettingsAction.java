/*
 * Saves a sheet's merged ranges, hidden rows, filters and validations as an undoable edit. When
 * asked, it also saves the print range, print flag, scale and printer name. Undo and redo both
 * call swapPrintState. That method writes the saved values to the sheet and keeps the values it
 * replaced, so repeated calls alternate between two states. The sheet is found again on every swap
 * by workbook name and sheet id, so the action holds no reference to the sheet itself.
 */
package app.sheet.action;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.system.MainControl;

import java.util.Vector;

/**
 * 表格打印属性设置操作
 */
public class PrintSettingsAction extends emo.doors.undo.BaseEdit {

	/** 设置的表名 */
	private String sheetName;
	/** 表个性化视图ID */
    private int viewId;
	/** 保存的表原始合并单元格区域 */
    private Vector  mergedRanges;
	/** 保存的表原始隐藏行 */
    private Vector hiddenRows;
	/** 保存的表原始筛选设置 */
	private Vector  filters;
	/** 保存的表原始验证设置 */
	private Vector  validations;
	/** 当前系统 */
	private MainControl system;
	
	/** 保存的打印范围开始行 */
	private int savedStartRow;
	/** 保存的打印范围开始列 */
	private int savedStartCol;
	/** 保存的打印范围结束行 */
	private int savedEndRow;
	/** 保存的打印范围结束列 */
	private int savedEndCol;
	/** 保存的打印标志 */
	private boolean savedFlag;
	/** 保存的打印页面比例 */
    private float savedScale;
	/** 保存的打印机名称 */
	private String savedName;
	/** 打印设置对象 */
	private emo.file.print.PrintSettings printSettings;
	/** 是否保存了打印设置参数 */
	private boolean hasPrintState;

	/**
	 * 构造方法
	 * 
	 * @param sheetName 设置的表名
	 * @param sheet 要对该表进行操作
	 * @param saveState true: 初始保存打印范围
	 */
	private PrintSettingsAction(String sheetName, Sheet sheet, boolean saveState) {
		this.sheetName = sheetName;
        viewId = sheet.getId();
		system = sheet.getDocument().getSystem();
		
		Vector cast;
		cast = sheet.getMergedRanges();
		// Each list is copied into a new Vector, so later changes to the sheet's list leave the
		// saved one intact; the elements themselves are shared. A null list is kept as null and
		// written back as null.
		mergedRanges = cast == null ? null : new Vector(cast);
		cast = sheet.getHiddenRows();
		hiddenRows = cast == null ? null : new Vector(cast);
		cast = sheet.getFilters();
		filters = cast == null ? null : new Vector(cast);
		cast = sheet.getValidations();
		validations = cast == null ? null : new Vector(cast);

		hasPrintState = saveState;
		if (hasPrintState) {
			savedStartRow = sheet.getPrintStartRow();
			savedStartCol = sheet.getPrintStartColumn();
			savedEndRow = sheet.getPrintEndRow();
			savedEndCol = sheet.getPrintEndColumn();
			savedFlag = sheet.getPrintFlag();
	        // A reference to the sheet's own print settings object; swaps change that object in
	        // place rather than replacing it.
	        printSettings = sheet.getPrintSettings();
	        // Scale is kept as a fraction: 75 becomes 0.75, and swapPrintState turns it back with
	        // (int)(0.75 * 100) = 75. A sheet without print settings keeps neither.
	        if (printSettings != null) {
	            savedScale = printSettings.getScale() / 100F;
	            savedName = printSettings.getPrinterName();
	        }
		}
	}
	
	/**
	 * 构造方法
	 * 
	 * @param book 要对该工作簿做操作
	 * @param initPrint true: 初始保存打印范围
	 */
	public PrintSettingsAction(Workbook2 book, boolean initPrint) {
		// Works on whichever sheet is active when the action is created.
		this(book.getName(), book.getActiveSheet(),
		        initPrint);
	}

	/**
	 * 构造方法
	 * 
	 * @param book 要对该工作簿做操作
	 * @param sheetIndex 该表当前索引
	 */
	public PrintSettingsAction(Workbook2 book, int sheetIndex) {
	    // This path never saves print state. The sheet is taken by its index here; the swap finds
	    // it again by its id.
	    this(book.getName(), book.getSheetAt(sheetIndex),
	            false);
	}

    @Override
    public boolean undo() {
		if (super.undo()) {
			swapPrintState();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean redo() {
		if (super.redo()) {
			swapPrintState();
			return true;
		}
		return false;
	}
	
	/**
	 * 交换打印设置状态
	 */
	private void swapPrintState() {
	    // The workbook is found by name and the sheet by id, so the swap follows the sheet even if
	    // its position has changed.
	    Workbook2 book = system.getDocuments().getByName(
	            sheetName).getWorkbook();
	    Sheet sheet = book.getSheet(viewId);
		if (hasPrintState) {
			// 修改打印设置
	        int opv;
	        float spv;
	        String sv;
	        if (printSettings != null) {
    	        // The current values are read before the saved ones are written, and then they
    	        // take the place of the saved ones. Scale is stored as a fraction, as in the
    	        // constructor.
    	        spv = printSettings.getScale() / 100F;
    	        sv = printSettings.getPrinterName();
    	        printSettings.setScale((int)(savedScale * 100));
    	        printSettings.setPrinterName(savedName);
    	        savedScale = spv;
    	        savedName = sv;
	        }
	        
	        // Each print bound follows the same read, write, keep sequence through opv, so start
	        // and end rows and columns swap independently.
	        opv = sheet.getPrintStartRow();
	        sheet.setPrintStartRow(savedStartRow);
	        savedStartRow = opv;
	        opv = sheet.getPrintStartColumn();
	        sheet.setPrintStartColumn(savedStartCol);
	        savedStartCol = opv;
	        opv = sheet.getPrintEndRow();
	        sheet.setPrintEndRow(savedEndRow);
	        savedEndRow = opv;
	        opv = sheet.getPrintEndColumn();
	        sheet.setPrintEndColumn(savedEndCol);
	        savedEndCol = opv;
	        
	        boolean obv = sheet.getPrintFlag();
	        sheet.setPrintFlag(savedFlag);
	        savedFlag = obv;
		}
		
		// 保存当前数据
		Vector ov;
        ov = sheet.getMergedRanges();
        // Current lists are copied before the setters below replace them, so the values being
        // undone can be restored by the next swap.
        Vector[] savedVs = new Vector[4];
        savedVs[0] = ov == null ? null : new Vector(ov);
        ov = sheet.getHiddenRows();
        savedVs[1] = ov == null ? null : new Vector(ov);
        ov = sheet.getFilters();
        savedVs[2] = ov == null ? null : new Vector(ov);
        ov = sheet.getValidations();
        savedVs[3] = ov == null ? null : new Vector(ov);
		// 应用备份的数据
        sheet.setFilters(filters);
        sheet.setValidations(validations);
        sheet.setMergedRanges(mergedRanges);
        sheet.setHiddenRows(hiddenRows);
        mergedRanges = savedVs[0];
        hiddenRows = savedVs[1];
        filters = savedVs[2];
        validations = savedVs[3];

        // Both messages are posted only after the print state and all four lists have been
        // swapped.
        sheet.postMessage(268435456L);
        sheet.postMessage(16777216L);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Clears and drops every saved list and the system reference.
		sheetName = null;
		if (mergedRanges != null) {
			mergedRanges.clear();
			mergedRanges = null;
		}
		if (hiddenRows != null) {
			hiddenRows.clear();
			hiddenRows = null;
		}
		if (filters != null) {
			filters.clear();
			filters = null;
		}
		if (validations != null) {
			validations.clear();
			validations = null;
		}
		printSettings = null;
		system = null;
	}
}
