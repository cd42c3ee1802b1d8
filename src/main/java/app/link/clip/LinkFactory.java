/*
 * Creates, finds and removes the links of one workbook, kept in sheet document models: cell links
 * in item list 80 and range links in list 79. Adding writes a link into a list and records its
 * index as the link's position, and removing clears that slot. Each returns a LinkListEdit,
 * grouped in a CompoundEdit with the source workbook's LinkManager step when one is involved, so
 * one undo reverses both. The find-or-create methods return an existing entry with its position
 * refreshed, or a new link that is not yet in any list.
 */
package app.link.clip;

import app.book.model.EventHandler;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;

import emo.doors.Binder;
import emo.doors.CellRange;
import emo.doors.DocumentModel;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.EditAction;
import emo.system.link.base.Link;
import emo.system.link.base.LinkHandle;
import emo.system.link.base.LinkListEdit;
import emo.system.link.base.LinkManager;
import emo.system.link.base.LinkUtils;

import java.util.Vector;

/**
 * Excel链接工厂：为工作簿创建、查找和删除不同类型的链接对象。
 */
public class LinkFactory implements EventHandler {
	
	/**
	 * 所属工作簿
	 */
	private Workbook2 context;
	
	/**
	 * 构造函数
	 * @param context Workbook2
	 */
	public LinkFactory(Workbook2 context) {
		super();
		this.context = context;
	}
	
	/**
	 * 生成创建链接命令
	 * @param handle LinkHandle
	 * @param link RangeLink
	 * @return EditAction
	 */
	public EditAction createConnectCommand(LinkHandle handle, RangeLink link) {
		// 源工作簿，即发起剪切复制的工作簿
		Binder master = context.getBinder().getMainControl().getBinderManager()
				.getBinder(handle.getSourceName());
		if (master == null) {
			return null;
		}
		LinkManager manager = master.getLinkManager();
		if (manager == null) {
			return null;
		}
		// 当前工作表
		Sheet sheet = context.getSheet(link.getSheetId());
		if (sheet == null) {
			return null;
		}
		// Order matters: addRangeLinkAction assigns the position that the connect step and the
		// later setItem both rely on.
		CompoundEdit action = new CompoundEdit();
		// 添加链接为任务，Undo时删除此链接。
		action.addEdit(this.addRangeLinkAction(sheet.getModel(), link));
		// 添加链接源端的任务
		action.addEdit(manager.connectLink(handle, link));
		// 添加此链接
		sheet.getModel().setItem(79, link.getPosition(), link);
		// 生成添加链接命令
		action.end();
		return action;
	}
	
	/**
	 * 生成“添加单元格链接”编辑任务
	 * @param doc DocumentModel
	 * @param handle LinkHandle
	 * @return EditAction
	 */
	public EditAction addCellLinkAction(DocumentModel doc, LinkHandle handle) {
		if (doc == null) {
			return null;
		}
		// The handle goes into the main model of doc, while addRangeLinkAction adds to doc itself;
		// the returned index becomes the handle's position.
		int sn = doc.getMainModel().addItem(80, handle);
		handle.setPosition(sn);
		return new LinkListEdit(doc, false,
														     80, sn, null, handle);
	}
	
	/**
	 * 生成“添加区域链接”编辑任务
	 * @param doc DocumentModel
	 * @param link Link
	 * @return EditAction
	 */
	public EditAction addRangeLinkAction(DocumentModel doc, Link link) {
		if (doc == null) {
			return null;
		}
		int sn = doc.addItem(79, link);
		link.setPosition(sn);
		return new LinkListEdit(doc, false,
														     79, sn, null, link);
	}
	
	public EditAction extendLink(RangeLink link, int sc, int sr, int ec, int er) {
		if (link == null) {
			return null;
		}
		// The range is added to the link before the sheet lookup, and the slot is then rewritten
		// so the list holds the updated link.
		link.addRange(sc, sr, ec, er);
		Sheet sheet = context.getSheet(link.getSheetId());
		if (sheet == null) {
			return null;
		}
		sheet.setItem(79, link.getPosition(), link);
		// Applies only the newly added range, so that its undo takes away just that one.
		return new DoorApplyAction(sheet.getModel(),
									link.getPosition(), new CellRange[] { new CellRange(sr, sc, er, ec) }, true);
	}
	
	public LinkHandle findOrCreateCellLink(String name, int sheetId,
			int sc, int sr, int ec, int er, int type) {
		Binder doc = context.getBinder();
		DocumentModel sheetDoc = doc.getSheetDocument(sheetId);
		if (sheetDoc != null) {
			Object obj;
			int i, size = sheetDoc.getItemCount(80);
			for (i = 0; i < size; i++) {
				obj = sheetDoc.getItem(80, i);
				if (obj instanceof CellLink) {
					CellLink link = (CellLink) obj;
					// On an object sheet the first cell link found is returned if the link manager
					// still finds its source; otherwise its slot is cleared, the search stops and
					// a new link is made.
					if (sheetDoc.getOwner().isObjectSheet()) {
						Object target = doc.getLinkManager().findLink(link);
						if (target != null) {
							return link;
						} else {
							// 找不到链接源，直接删除。
							sheetDoc.setItem(80, i, null);
							break;
						}
					}
					if (link.matchesLocation(name, sheetId, sc, sr, ec, er)) {
						// Type -1 accepts a location match only if updateType would leave the type
						// as it is; a type 0 link with a multi-cell clipboard would turn into 9,
						// so it is reset to 0 and the scan goes on.
						if (type == link.getType()) {
							link.setPosition(i);
							return link;
						} else if (type == -1) {
							// 检查链接类型是否需要更改
							int linkType = link.getType();
							link.updateType();
							if (linkType == link.getType()) {
								link.setPosition(i);
								return link;
							}
							// 恢复原类型
							link.setType(linkType);
						}
					}
				}
			}
			// 创建新链接
			CellLink link = new CellLink(
					context.getBinder().getMainControl(),
					name, sheetId, sc, sr, ec, er);
			return link;
		}
		return null;
	}
	
	public RangeLink findOrCreateRangeLink(LinkHandle handle, String name, int sheetId,
			int sc, int sr, int ec, int er, int type) {
		Sheet sheet = context.getSheetById(sheetId);
		DocumentModel sheetDoc = sheet.getModel();
		Object obj;
		int i, size = sheetDoc.getItemCount(79);
		for (i = 0; i < size; i++) {
			obj = sheetDoc.getItem(79, i);
			if (obj instanceof RangeLink) {
				RangeLink link = (RangeLink) obj;
				// Range links are matched by the handle's source and type, not by coordinates, so
				// sc to er only shape a newly built link.
				if (link.matches(handle, type)) {
					link.setPosition(i);
					return link;
				}
			}
		}
		return new RangeLink(context.getBinder()
								.getMainControl(), name, sheetId, sc, sr, ec, er, type);
	}
	
	/**
	 * Returns -1 when the sheet has no range links or an active one has a null range list, else 0;
	 * every intersecting range of an active link triggers a refresh, so a link overlapping in two
	 * ranges is refreshed twice.
	 */
	public int removeOverlappingLinks(Sheet sheet, int sc, int sr, int ec, int er) {
		CellRange r = new CellRange(sr, sc, er, ec);
		DocumentModel m = sheet.getModel();
		Object obj;
		int i, j, linkCount = m.getItemCount(79);
		int cellCount;
		if (linkCount <= 0) {
			return -1;
		}
		CellRange cell;
		for (i = 0; i < linkCount; i++) {
			obj = m.getItem(79, i);
			if (obj instanceof RangeLink && LinkUtils.isActiveLink(obj)) {
				RangeLink link = (RangeLink) obj;
				Vector cells = link.getRanges();
				if (cells == null) {
					return -1;
				}
				j = 0;
				cellCount = cells.size();
				while (j < cellCount) {
					cell = (CellRange) cells.get(j);
					if (cell != null && cell.intersects(r)) {
						LinkUtils.refreshLink(link);
					}
					j++;
				}
			}
		}
		return 0;
	}
	
	/**
	 * 生成删除单元格链接。
	 * @param link CellLink
	 * @return EditAction
	 */
	public EditAction removeCellLink(CellLink link) {
		// 当前工作表
		Sheet sheet = context.getSheet(link.getSheetId());
		if (sheet == null) {
			return null;
		}
		CompoundEdit action = new CompoundEdit();
		// 删除链接
		sheet.getModel().setItem(80, link.getPosition(), null);
		action.addEdit(new LinkListEdit(sheet.getModel(), false, 80,
														     link.getPosition(), link, null));
		// 删除原工作簿缓存中的链接
		action.addEdit(context.getBinder()
							.getLinkManager().removeHandle(link));
		action.end();
		return action;
	}
	
	/**
	 * 生成删除区域链接。
	 * @param link RangeLink
	 * @return EditAction
	 */
	public EditAction removeRangeLink(RangeLink link) {
		// 当前工作表
		Sheet sheet = context.getSheet(link.getSheetId());
		if (sheet == null) {
			return null;
		}
		CompoundEdit action = new CompoundEdit();
		// 删除链接
		sheet.getModel().setItem(79, link.getPosition(), null);
		action.addEdit(new LinkListEdit(sheet.getModel(), false, 79,
														     link.getPosition(), link, null));
		// 原工作簿
		Binder master = context.getBinder().getMainControl().getBinderManager()
				.getBinder(link.getSourceName());
		// If the source workbook is not open, only the local removal is recorded.
		if (master != null) { // 删除原工作簿缓存中的链接
			LinkManager manager = master.getLinkManager();
			action.addEdit(manager.removeLink(link));
		}
		// 生成删除链接命令
		action.end();
		return action;
	}
	
}
