/*
 * Undo step that swaps a layer's index with a saved one; undo and redo each exchange the saved
 * index with the layer's current index, then notify the sheet.
 */
package app.sheet.copy;

import app.core.sheet.Layer;
import app.core.sheet.Sheet;
import emo.doors.undo.BaseUndoAction;

class IndexSwapAction extends BaseUndoAction{
	private static final long serialVersionUID = 1L;
	int savedIndex;
	Layer layer;
	Sheet sheet;
	
	IndexSwapAction(Sheet aSheet, Layer aLayer, int aInt){
			this.layer = aLayer;
			savedIndex = aInt;
			sheet = aSheet;
	}

	@Override
	public boolean undo(){
		if (!super.undo()) {
			return false;
		}
		swapIndex();
	  	return true;
	}
	

	@Override
	public boolean redo(){
		if (!super.redo()) {
			return false;
		}
		swapIndex();
		return true;
	}
	
	private void swapIndex(){
		int index = savedIndex;
		// Saving the current index before setting it lets the same swap serve both directions.
		savedIndex = layer.getIndex();
		layer.setIndex(index);
		sheet.updateLayer(layer);
	}

}
