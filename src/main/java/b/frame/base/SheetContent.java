package b.frame.base;

import emo.interfaces.graphics.ISolidObject;

/** What a sheet frame shows: its view, with the drawing object being edited. */
public class SheetContent {
	/** The view of the content. */
	public static class View {
		/** The drawing object whose text is being edited, or null; sheets hold none. */
		public ISolidObject getEditObject() {
			return null;
		}

		/** 4 while the edited object's text is being edited. */
		public int getEditMode() {
			return 0;
		}
	}

	private View view = new View();

	public View getView() {
		return view;
	}
}
