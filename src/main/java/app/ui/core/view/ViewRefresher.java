package app.ui.core.view;

import b.frame.base.SheetFrame;

/** Repaints a sheet frame, or the visible part of a pane. */
public class ViewRefresher {
	public static void refresh(Object controller) {
		if (controller instanceof SheetFrame)
			((SheetFrame) controller).refreshView();
	}

	public static void refresh(long firstVisible, long lastVisible) {
		if (emo.system.MainControl.instance != null)
			emo.system.MainControl.instance.refreshViews();
	}
}
