package emo.ss1;

import app.sheet.model.CellRenderer;

/** Combines cell styles: the style that results from laying one style over another. */
public class RuleTypeRenderer extends CellRenderer {
	/** The new style when it is set (not -1), else the base style. */
	public int mergeColor(int base, int style) {
		return style != -1 ? style : base;
	}
}
