/*
 * Records a workbook's link entries as an undoable edit and, on each undo or redo, swaps the
 * stored entries with the workbook's current ones. The constructor deep-copies the entries. Each
 * swap deep-copies the current entries and pairs the changed ones with stored ones. It passes the
 * old versions to LinkManager.updateEntries before installing the stored list, and the stored
 * versions after it. The copy taken before the swap is kept for the next call, so undo and redo
 * alternate. The workbook is looked up again by index on every swap.
 */
package app.sheet.action;

import app.core.book.SheetEntry;
import app.model.sheet.Workbook2;

import app.sheet.range.SheetLabelHelper;

import app.util.DocumentRenamer;

import emo.system.MainControl;

import java.util.Vector;

/**
 * 工作簿链接项的撤销重做操作类。
 */
public class MergeLinkAction extends emo.doors.undo.BaseEdit {
	
	/** 是哪个表的连接 */
	private int sheetIndex;
	/**
	 * Deep copy of the entries to install on the next swap; after each swap it holds the entries
	 * that were in the workbook before that swap.
	 */
	private Vector savedRanges;
	private MainControl system;
	
	/**
	 * 构造方法
	 * 
	 * @param sheet 要在哪个sheet中进行连接的操作
	 */
	public MergeLinkAction(Workbook2 sheet) {
		sheetIndex = sheet.getIndex();
		system = sheet.getDocument().getSystem();
		savedRanges = (Vector)DocumentRenamer.deepCopy(
		        sheet.getLinkEntries());
	}
	
	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		swapSheetData();
		return true;
	}
	
	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		swapSheetData();
		return true;
	}
	
	/**
	 * Collects entries that have the same type, match by key and hold different data. The v1 entry
	 * goes to src and its v2 partner to dst at the same position, so both lists stay the same
	 * length. Each v1 entry takes only its first such partner. A match with equal data adds
	 * nothing and does not end the search.
	 */
	private void collectChanged(Vector v1, Vector v2, Vector src, Vector dst) {
		int len1 = v1.size();
		int len2 = v2.size();
		
		for (int i = 0; i < len1; i++) {
		    SheetEntry cell1 = (SheetEntry)v1.get(i);
			for (int j = 0; j < len2; j++) {
			    SheetEntry cell2 = (SheetEntry)v2.get(j);
				if (cell1.getType() != cell2.getType()) {
					continue;
				} else if (cell1.matches(cell2.getKey())) {
					if (!cell1.getData()
					        .equals(cell2.getData())) {
						src.add(cell1);
						dst.add(cell2);
						break;
					}
				}
			}
		}
	}
	/**
	 * 交换当前工作簿的所有链接项
	 */
	private void swapSheetData() {
		Workbook2 sheet = system.getDocuments().getByIndex(sheetIndex).
		        getWorkbook();
		Vector cv = (Vector)DocumentRenamer.deepCopy(
		        sheet.getLinkEntries());
		Vector src = new Vector();
		Vector dst = new Vector();
		// cv is the state before the swap, so src gets the current versions of changed entries and
		// dst the stored versions.
		collectChanged(cv, savedRanges, src, dst);
		
		int total = src.size();
		if (total > 0) {
		    app.sheet.data.ops.LinkManager.updateEntries(sheet,
					(SheetEntry[])src.toArray(new SheetEntry[total]),
					false, false);
		}

		SheetLabelHelper dm = SheetLabelHelper.getInstance(sheet, true);
		dm.setEntries(savedRanges);
		
		if (total > 0) {
		    app.sheet.data.ops.LinkManager.updateEntries(sheet,
					(SheetEntry[])dst.toArray(new SheetEntry[total]),
					true, true);
		}
		// The pre-swap copy becomes what the next undo or redo restores.
		savedRanges = cv;
		if (system.changeNotifier != null) {
		    system.changeNotifier.fireChange(2);
		}
		
	}

	@Override
	public void dispose() {
		super.dispose();
		if (savedRanges != null) {
			savedRanges.removeAllElements();
			savedRanges = null;
		}
		system = null;
	}
	
}
