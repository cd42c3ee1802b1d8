package app.sheet.notify;

import app.sheet.view.SheetView;

/** Tells a view that its cells changed. */
public class ViewNotifier {
	public static void notifyChanged(SheetView view) {
		if (view != null)
			view.refresh();
	}
}
