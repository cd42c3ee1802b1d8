package emo.system.link.base;

import java.util.Vector;

/** The target side of a link into blocks of cells. */
public abstract class BaseRangeLink extends Link {
	public abstract void setRanges(Vector ranges);

	public void setRangeVector(Vector ranges) {
		setRanges(ranges);
	}
}
