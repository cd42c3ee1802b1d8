package emo.system;

import emo.system.link.ClipItem;

import java.util.Vector;

/** The clipboard: the last 24 clips, the newest last; the clipboard pane lists them. */
public class ClipboardManager {
	public static final int MAX = 24;
	private Vector clips = new Vector();
	private Runnable listener;

	public void add(ClipItem clip) {
		clips.add(clip);
		if (clips.size() > MAX)
			clips.remove(0);
		changed();
	}

	public ClipItem getClip(int index) {
		return index >= 0 && index < clips.size() ? (ClipItem) clips.get(index) : null;
	}

	/** The clip a paste takes: the newest. */
	public ClipItem getClip(MainControl mc) {
		return getCurrent();
	}

	/** The newest clip, or null. */
	public ClipItem getCurrent() {
		return getClip(clips.size() - 1);
	}

	public int getClipAmount() {
		return clips.size();
	}

	/** Brings the clipboard's state up to date before a paste: a used cut clip is dropped. */
	public void upStateBeforePaste() {
		ClipItem c = getCurrent();
		if (c != null && c.isCut() && c.getSheet().getBook().getSheets().indexOf(c.getSheet()) < 0)
			clips.remove(c);
	}

	public void clear(MainControl mc) {
		clips.clear();
		changed();
	}

	public Vector getClips() {
		return clips;
	}

	public void setListener(Runnable listener) {
		this.listener = listener;
	}

	void changed() {
		if (listener != null)
			listener.run();
	}
}
