/*
 * Turns a clipboard item into a link handle on the workbook named as the clip's source. It chooses
 * by the code in roots[0][0][1] and only when the clip has exactly one root. One code yields a
 * cell link sized from the ClipAssistant, another an object link handle for the copied object or
 * text box, and a third a type 3 cell link with a zero range. createPasteTarget then wraps the
 * handle as a type 6 ObjectLink or RangeLink for the paste side.
 */
package app.link.clip;

import app.book.model.ClipAssistant;

import emo.doors.Binder;
import emo.doors.CellRange;
import emo.interfaces.graphics.ISolidObject;
import emo.system.MainControl;
import emo.system.link.ClipItem;
import emo.system.link.base.Link;
import emo.system.link.base.LinkCreator;
import emo.system.link.base.LinkHandle;
import emo.system.link.base.LinkUtils;
import emo.system.link.base.ObjectLink;
import emo.system.link.base.ObjectLinkHandle;

/**
 * 通过剪切复制生成链接：根据传入ClipItem对象，返回链接对象。
 */
public class ClipLinkResolver implements LinkCreator {
	
	/**
	 * 剪切复制调用此方法创建链接。
	 * @param source MainControl
	 * @param clip ClipItem
	 * @param type int
	 * @return LinkHandle
	 */
	public LinkHandle createLink(MainControl source, ClipItem clip, int type) {
		Binder destination = source.getBinderManager()
				.getBinder(clip.getSourceBinderName());
		if (destination == null)	{
			return null;
		}
		int[][][] roots = clip.getRoots();
		if (roots.length != 1) {
			return null;
		}
		if (roots[0][0][1] == 983040) {
			Object temp = clip.getAssistant();
			ClipAssistant assistant = null;
			if (temp instanceof ClipAssistant) {
				assistant = (ClipAssistant) temp;
			}
			if (assistant == null) {
				return null;
			}
			// End column and row are inclusive: column 2 with 3 columns gives end column 4.
			LinkHandle link = destination.getWorkbook().getLinkFactory().findOrCreateCellLink(
						clip.getSourceBinderName(), clip.getSourceSheetID(),
						assistant.getColumn(), assistant.getRow(), 
						assistant.getColumn() + assistant.getColumnCount() - 1,
						assistant.getRow() + assistant.getRowCount() - 1, type);
			return link;
		} else if (roots[0][0][1] == 1769472) {
			// 剪切复制的对象
			ISolidObject copyObj = clip.getCopyObj();
			if (copyObj == null) {
				copyObj = clip.getCopyTextBox();
			}
			// If neither a copied object nor a text box is present, this branch falls through to
			// the final null.
			if (copyObj != null) {
				LinkHandle link = destination.getObjectLinkManager()
					.findOrCreateHandle(destination.getSheetKey(clip.getSourceSheetID()),
						copyObj.getObjectID(), LinkUtils.getBookIndex(source));
				return link;
			}
		} else if (roots[0][0][1] == 65536) {
			LinkHandle link = destination.getWorkbook().getLinkFactory().findOrCreateCellLink(
					clip.getSourceBinderName(), clip.getSourceSheetID(), 0, 0, 0, 0, 3);
			if (link != null) {
				// A newly built CellLink gets type 0 or 9 from updateType, so type 3 is set again
				// here.
				link.setType(3);
			}
			return link;
		}
		return null;
	}
	
	/**
	 * 尝试通过剪切复制生成链接。
	 * @param source MainControl
	 * @param clip ClipItem
	 * @return Link
	 */
	public Link createPasteTarget(MainControl source, ClipItem clip) {
		LinkHandle link = this.createLink(
				source, clip, 6);
		if (link instanceof ObjectLinkHandle) {
			ObjectLink story =
				new ObjectLink(source, link.getSourceName(),
							"" , link.getSheetId(),
							((ObjectLinkHandle) link).getObjectId(), 6,
							(short) clip.getSourceObjectType());
			story.setSourceName(link.getSourceName());
			return story;
		} else if (link instanceof CellLink) {
			// The RangeLink copies the cell link's corners and is built with an empty name; its
			// source name is set from the handle right after.
			CellRange r = ((CellLink) link).getRange();
			RangeLink rlink = new RangeLink(
					source, "",
					clip.getSourceSheetID(),
					r.getStartColumn(), r.getStartRow(), r.getEndColumn(), r.getEndRow(),
					6);
			rlink.setSourceName(link.getSourceName());
			return rlink;
		}
		return null;
	}
	
}
