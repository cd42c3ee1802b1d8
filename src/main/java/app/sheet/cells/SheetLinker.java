package app.sheet.cells;

import app.core.sheet.Sheet;
import app.link.clip.CellLink;
import app.link.clip.LinkFactory;
import app.link.clip.RangeLink;

import emo.doors.Binder;
import emo.doors.DocumentModel;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.EditAction;
import emo.system.MainControl;
import emo.system.link.base.LinkHandle;

/**
 * Gives a copied sheet the paste links of its original (formulas here name sheets by id, so they
 * need nothing): its range links (table 79) read the same sources, its cell links (table 80) are
 * sources on the copy.
 */
public class SheetLinker {
	public static EditAction linkSheets(Sheet src, Sheet dst) {
		if (!src.hasModel() || dst.getBook() == null)
			return null;
		CompoundEdit edit = new CompoundEdit();
		DocumentModel from = src.getModel(), to = dst.getModel();
		LinkFactory factory = dst.getBook().getLinkFactory();
		for (int i = 0; i < from.getItemCount(79); i++)
			if (from.getItem(79, i) instanceof RangeLink) {
				RangeLink link = (RangeLink) from.getItem(79, i);
				RangeLink copy = (RangeLink) link.clone();
				copy.setSheetId(dst.getId());
				edit.addEdit(factory.addRangeLinkAction(to, copy));
				Binder source = MainControl.instance.getBinderManager().getBinder(link.getSourceName());
				LinkHandle handle = source == null ? null : source.getLinkManager().getHandle(link, false);
				if (handle != null)
					edit.addEdit(source.getLinkManager().connectLink(handle, copy));
			}
		for (int i = 0; i < from.getItemCount(80); i++)
			if (from.getItem(80, i) instanceof CellLink) {
				CellLink copy = (CellLink) ((CellLink) from.getItem(80, i)).clone();
				copy.setSheetId(dst.getId());
				copy.setSourceName(dst.getBook().getName());
				copy.setSourceId(0);
				edit.addEdit(factory.addCellLinkAction(to, copy));
			}
		edit.end();
		return edit;
	}
}
