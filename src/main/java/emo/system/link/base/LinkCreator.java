package emo.system.link.base;

import emo.system.MainControl;
import emo.system.link.ClipItem;

/** Turns the clip into a link: its source handle, or a target for another document. */
public interface LinkCreator {
	LinkHandle createLink(MainControl control, ClipItem clip, int type);

	Link createPasteTarget(MainControl control, ClipItem clip);
}
