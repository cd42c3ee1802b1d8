/*
 * Snapshots the entries of every sheet in a workbook as an undoable edit, and swaps them back on
 * undo and redo. The constructor deep-copies each sheet's entries into a map keyed by sheet id.
 * restoreSnapshots finds the workbook again by index and copies each sheet's current entries into
 * a new map. It installs the stored array for that id and keeps the new map for the next swap.
 */
package app.sheet.action;

import app.core.sheet.Sheet;
import app.core.book.SheetEntry;
import app.model.sheet.Workbook2;

import app.util.DocumentRenamer;

import emo.system.MainControl;

import java.util.HashMap;
import java.util.Vector;

/**
 * 工作簿快照操作.
 */
public class SheetSnapshotAction extends emo.doors.undo.BaseEdit {

	/** 活动表索引 */
	private int sheetIndex;
	private HashMap snapshots;
	private MainControl system;
	
	/**
	 * 构造方法
	 * 
	 * @param book 要恢复的工作簿
	 */
	public SheetSnapshotAction(Workbook2 book) {
		snapshots = new HashMap();
		
		sheetIndex = book.getIndex();
		system = book.getDocument().getSystem();
		Vector sheets = book.getSheets();
		Sheet sheet;
		for (int i = 0, n = sheets.size(); i < n; i++) {
		    sheet = (Sheet)sheets.get(i);
			snapshots.put(sheet.getId(), 
					(SheetEntry[])DocumentRenamer.deepCopy(
			                sheet.getEntries()));
		}
	}
	
	@Override
	public boolean undo() {
		if (super.undo()) {
			restoreSnapshots();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean redo() {
		if (super.redo()) {
			restoreSnapshots();
			return true;
		}
		return false;
	}

	/**
	 * 交换快照
	 */
	private void restoreSnapshots() {
		Workbook2 book = system.getDocuments().getByIndex(
		        sheetIndex).getWorkbook();
		
		HashMap saved = new HashMap();

		Sheet sheet;
		Vector sheets = book.getSheets();
		for (int i = 0, n = sheets.size(); i < n; i++) {
		    sheet = (Sheet)sheets.get(i);
		    saved.put(sheet.getId(), 
					(SheetEntry[])DocumentRenamer.deepCopy(
		                    sheet.getEntries()));
		    // A sheet whose id is not in the map, such as one added after the snapshot, receives
		    // null, because HashMap.get returns null for a missing key.
		    sheet.setEntries(
		            ((SheetEntry[])snapshots.get(sheet.getId())));
		}
		
		snapshots = saved;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (snapshots != null) {
			snapshots.clear();
			snapshots = null;
		}
		system = null;
	}
}
