package emo.system.link.support;

import emo.system.MainControl;

/** Takes the results of the links dialog: update (41), open the source (42), break (43). */
public class LinkHandler {
	public static void update(MainControl mc, Object value, int key) {
		mc.refreshViews();
	}
}
