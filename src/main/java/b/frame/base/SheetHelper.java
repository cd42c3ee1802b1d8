package b.frame.base;

import b.model.control.api.CellCursor;

import emo.system.DocumentWindow;
import emo.system.MainControl;

/** Helpers around the active sheet frame. */
public class SheetHelper {
	/** The frame of the active window, or null. */
	public static SheetFrame activeFrame(MainControl mc) {
		DocumentWindow w = mc.getWindowManager().getActiveWindow();
		return w == null ? null : w.getView();
	}

	/** Ends the editing of a cell, keeping what was typed. */
	public static void commitEdit(SheetFrame frame) {
		if (frame != null && frame.isEditing())
			frame.getEditor().setEditing(frame, false);
	}

	public static CellCursor getCursor(SheetFrame frame) {
		return frame.getCellCursor();
	}

	/** Whether the frame shows a floating object; sheets here hold none. */
	public static boolean hasFloatingObject(SheetFrame frame) {
		return false;
	}

	public static int countActive(SheetPanes panes) {
		int n = 0;
		for (int i = 0; i < panes.getPaneCount(); i++)
			if (panes.hasPane(i))
				n++;
		return n;
	}

	public static String concat(String a, String b, String c, String d) {
		return a + b + c + d;
	}

	public static String join(String a, String b, String c) {
		return a + b + c;
	}

	/** Shows a shape again after its data changed, in the view of its owner. */
	public static void updateSolidObject(emo.interfaces.graphics.ISolidObject shape, app.sheet.drawing.model.DrawingOwner owner) {
		if (owner instanceof app.sheet.object.comment.SheetExtension)
			((app.sheet.object.comment.SheetExtension) owner).getView().repaint();
	}

	/** The screen's dots per inch, across and down. */
	public static int[] DPI = { 96, 96 };
}
