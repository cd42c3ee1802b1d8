/*
 * Wraps the cell sheet that is active in the active book when it is built, and hands row reads and
 * writes straight to it; data objects come back as new cell data objects.
 */
package application.doors;

import emo.doors.CellDataObject;
import emo.interfaces.plugin.DataObject;
import emo.system.MainControl;

public class Sheet  {

	private app.core.sheet.Sheet auxSheet;
	
	private Sheet() {
		auxSheet = MainControl.instance.getActiveBook().getActiveCellSheet();
	}

	/**
	 * Each call builds a new wrapper, so it binds to whichever sheet is active at that moment.
	 */
	public static Sheet getActiveAuxSheet(){
		return new Sheet();
	}
	
	public int setRowObject(Object[] val) {
		return auxSheet.addRowObject(val);
	}
	
	public void setRowObject(int row, Object[] val) {
		auxSheet.setRowObject(row,val);
	}
	
	public Object[] getRowObject(int row) {
		return auxSheet.getRowObject(row);
	}
	
	public DataObject createDataObject(){
		return new CellDataObject();
	}
}
