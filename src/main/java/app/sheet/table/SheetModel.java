package app.sheet.table;

import app.core.sheet.Sheet;
import app.sheet.view.SheetView;

import emo.doors.CellRange;

import java.util.ArrayList;
import java.util.Vector;

/** The blocks of a sheet marked as tables (the grid draws their mark), as the 表格 toggle sets them. */
public class SheetModel {
	private Sheet sheet;
	private SheetView owner;

	public SheetModel(Sheet sheet, SheetView owner) {
		this.sheet = sheet;
		this.owner = owner;
	}

	/** The selected blocks, four numbers each: top, left, bottom, right. */
	public int[] getAreas() {
		CellRange b = owner.getSelectedBlock();
		return new int[] { b.getStartRow(), b.getStartColumn(), b.getEndRow(), b.getEndColumn() };
	}

	/** Whether every block is marked. */
	public boolean isTable(int[] areas) {
		for (int i = 0; i + 3 < areas.length; i += 4)
			if (!sheet.getTableAreas().contains(new CellRange(areas[i], areas[i + 1], areas[i + 2], areas[i + 3])))
				return false;
		return true;
	}

	/** Marks (state 1) or unmarks (0) the blocks; returns those whose mark changed. */
	public int[] applyState(int[] areas, int state) {
		Vector tables = sheet.getTableAreas();
		ArrayList changed = new ArrayList();
		for (int i = 0; i + 3 < areas.length; i += 4) {
			CellRange r = new CellRange(areas[i], areas[i + 1], areas[i + 2], areas[i + 3]);
			if (state == 1 ? tables.contains(r) : !tables.contains(r))
				continue;
			if (state == 1)
				tables.add(r);
			else
				tables.remove(r);
			for (int k = 0; k < 4; k++)
				changed.add(Integer.valueOf(areas[i + k]));
		}
		owner.repaint();
		int[] result = new int[changed.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer) changed.get(i)).intValue();
		return result;
	}

	public SheetView getOwner() {
		return owner;
	}
}
