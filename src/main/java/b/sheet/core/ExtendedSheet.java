package b.sheet.core;

import b.frame.base.SheetFrame;

import java.awt.LayoutManager;

/** A sheet frame of a workbook: protection, the modified flag and the command recorder. */
public abstract class ExtendedSheet extends SheetFrame {
	private CommandRecorder recorder = new CommandRecorder();

	protected ExtendedSheet(LayoutManager layout) {
		super(layout);
	}

	/** Whether the active sheet is protected; sheets here are not. */
	public boolean isProtected() {
		return false;
	}

	public abstract void setModified(boolean modified);

	public CommandRecorder getRecorder() {
		return recorder;
	}
}
