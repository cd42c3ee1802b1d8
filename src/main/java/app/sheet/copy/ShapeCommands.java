package app.sheet.copy;

import app.core.sheet.Layer;
import app.core.sheet.Sheet;
import app.link.clip.SolidObjectEditor;
import app.sheet.view.SheetView;

import emo.doors.undo.BaseEdit;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.EditAction;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Frame;

/** The commands of a shape's menu: its order among the layers, and its 3-D settings; each returns its undo step. */
public class ShapeCommands {
	public static final int TOP = 1, BOTTOM = 2, UP = 3, DOWN = 4;

	/** 置于顶层, 置于底层, 上移一层 or 下移一层 (those two swap with the next layer); null when nothing moves. */
	public static EditAction order(Sheet sheet, Layer layer, int kind) {
		Layer[] layers = sheet.getLayers();
		int i = java.util.Arrays.asList(layers).indexOf(layer), last = layers.length - 1;
		int old = layer.getIndex();
		if (kind == TOP || kind == BOTTOM) {
			if (i == (kind == TOP ? last : 0))
				return null;
			layer.setIndex(kind == TOP ? layers[last].getIndex() + 1 : layers[0].getIndex() - 1);
			sheet.updateLayer(layer);
			return new IndexSwapAction(sheet, layer, old);
		}
		int j = kind == UP ? i + 1 : i - 1;
		if (j < 0 || j > last)
			return null;
		Layer other = layers[j];
		layer.setIndex(other.getIndex());
		other.setIndex(old);
		sheet.updateLayer(layer);
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(new IndexSwapAction(sheet, layer, old));
		edit.addEdit(new IndexSwapAction(sheet, other, layer.getIndex()));
		edit.end();
		return edit;
	}

	/**
	 * 三维设置: SolidObjectEditor on the shape. A confirmed change is one undo step, its data
	 * swapped between two SolidObjectActions so that the shape is shown again after the swap
	 * both ways; null when cancelled.
	 */
	public static EditAction solidSettings(Frame frame, SheetView view, Sheet sheet, final ISolidObject shape) {
		final ISolidObject.Data before = shape.getDataByPointer();
		new SolidObjectEditor().edit(frame, shape);
		final ISolidObject.Data after = shape.getDataByPointer();
		if (after == before)
			return null;
		CompoundEdit edit = new CompoundEdit();
		edit.addEdit(new SolidObjectAction(shape, view, sheet.getSheetExtension()));
		edit.addEdit(new BaseEdit() {
			public boolean undo() {
				if (!super.undo())
					return false;
				shape.setDataByPointer(before);
				return true;
			}

			public boolean redo() {
				if (!super.redo())
					return false;
				shape.setDataByPointer(after);
				return true;
			}
		});
		edit.addEdit(new SolidObjectAction(shape, view, sheet.getSheetExtension()));
		edit.end();
		return edit;
	}
}
