package emo.system.link.support;

import app.link.clip.RangeLink;
import app.model.sheet.Workbook2;
import app.sheet.range.SheetRange;

import emo.doors.Binder;
import emo.doors.Document;
import emo.system.MainControl;
import emo.system.MessageBox;
import emo.system.link.base.LinkHandle;
import emo.system.link.base.LinkUtils;

import java.io.File;

/**
 * Takes the results of the links dialog for a link: update (41; a closed source is read from its
 * file beside the target's, through SheetRange), show the source (42), break it (43).
 */
public class LinkHandler {
	public static void update(MainControl mc, Object value, int key) {
		RangeLink link = (RangeLink) value;
		Binder source = mc.getBinderManager().getBinder(link.getSourceName());
		boolean fromFile = key == 41 && source == null;
		if (fromFile) {
			Document target = mc.getDocuments().getByName(link.getTargetName());
			SheetRange range = new SheetRange(target.getWorkbook());
			range.setBookName(link.getSourceName() + ".eio");
			String path = target.getFilePath();
			range.setAlias(path == null || new File(path).getParent() == null ? "" : new File(path).getParent() + File.separator);
			Workbook2 opened = range.getSheet();
			range.release();
			source = opened == null ? null : mc.getBinderManager().of(opened.getDocument(), true);
		}
		if (key == 43) {
			for (int i = link.rangeCount() - 1; i >= 0; i--)
				link.unlink(i);
		} else if (source == null) {
			MessageBox.showMessage("w10685", link.getSourceName(), "");
		} else if (key == 41) {
			LinkUtils.refreshLink(link);
			// A source read from its file for this update is closed again.
			if (fromFile)
				source.attach(source.getDocument(), false);
			mc.getDocuments().getByName(link.getTargetName()).getWorkbook().recalculate();
		} else {
			LinkHandle handle = source.getLinkManager().getHandle(link, false);
			if (handle != null)
				handle.highlight();
		}
		mc.refreshViews();
	}
}
