package emo.system;

import emo.doors.Document;

/** How the documents are shown: viewMode -1 is the print preview, which shows the page breaks. */
public class ViewState {
	public int viewMode;
	/** Whether the comments are shown. */
	public boolean commentsShown;
	/** The active document. */
	public Document document;
	private int flags;

	/** Shows the views again after the cursor or the mode changed. */
	public void update(boolean relayout, boolean repaint) {
		if (MainControl.instance != null)
			MainControl.instance.refreshViews();
	}

	/** 0x100000: the ribbon was changed through the automation API. */
	public void setFlag(int flag) {
		flags |= flag;
	}
}
