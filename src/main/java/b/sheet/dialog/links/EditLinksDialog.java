/*
 * Lists every range link in the book that writes to at least one block, showing its source and
 * target blocks. The link objects are kept in links alongside the list rows. fill rebuilds both
 * lists and enables the three buttons only when a row exists. A button press passes the selected
 * link to EditActions: 更新值 as 41, 打开源 as 42 after closing the dialog, and any other source as 43.
 * After keys 41 and 43 the list is rebuilt from the book.
 */
package b.sheet.dialog.links;

import app.core.sheet.Sheet;
import app.link.clip.IconSetEditor;
import app.link.clip.RangeLink;
import app.model.sheet.Workbook2;
import app.sheet.menu.EditActions;

import emo.doors.Binder;
import emo.doors.CellRange;
import emo.doors.DocumentModel;
import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;
import emo.system.MainControl;
import emo.system.link.base.LinkHandle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * 编辑链接: the paste links of the book, each as its source and the cells it writes. 更新值,
 * 打开源 and 断开链接 hand the chosen link to the links handler (group 58, keys 41 to 43).
 */
public class EditLinksDialog extends EDialog implements ActionListener {
	private static int dialogState;
	private Workbook2 book;
	/**
	 * Entry i is the link shown on row i of the list; fill clears and refills both together so
	 * that the selected index stays valid here.
	 */
	private Vector links = new Vector();
	private EList list;
	private EButton update, open, unlink;

	public EditLinksDialog(Frame frame, Workbook2 book) {
		super(frame, true);
		this.book = book;
		setTitle("编辑链接");
		list = new EList(new Vector(), 420, 130, false);
		list.added(panel, 0, 0, new ELabel("链接(K):", 'K'), -1, this);
		update = new EButton("更新值(U)", 'U', panel, 0, 160, 90, this);
		open = new EButton("打开源(O)", 'O', panel, 98, 160, 90, this);
		unlink = new EButton("断开链接(B)", 'B', panel, 196, 160, 90, this);
		update.addActionListener(this);
		open.addActionListener(this);
		unlink.addActionListener(this);
		cancel = new EButton("关闭", panel, 346, 160, this);
		fill();
		dialogState = init(dialogState, 420, 182);
		show();
	}

	/** Lists the range links of every sheet of the book. */
	private void fill() {
		links.clear();
		Vector rows = new Vector();
		for (int i = 0; i < book.getSheetCount(); i++) {
			Sheet sheet = book.getSheetAt(i);
			DocumentModel m = sheet.getModel();
			// Scans the items of kind 79 in each sheet's model and keeps only RangeLink items that
			// have at least one range.
			for (int j = 0; j < m.getItemCount(79); j++)
				if (m.getItem(79, j) instanceof RangeLink && ((RangeLink) m.getItem(79, j)).rangeCount() > 0) {
					RangeLink link = (RangeLink) m.getItem(79, j);
					links.add(link);
					rows.add(source(link) + "  →  " + targets(sheet, link));
				}
		}
		list.setListData(rows);
		// Each button is disabled when the book has no listed link, and the first row is selected
		// otherwise.
		if (!rows.isEmpty())
			list.setSelectedIndex(0);
		update.setEnabled(!rows.isEmpty());
		open.setEnabled(!rows.isEmpty());
		unlink.setEnabled(!rows.isEmpty());
	}

	/** The source of a link: its book and block, or only its book while it is closed. */
	private static String source(RangeLink link) {
		// The source book is looked up by the link's source name. When the book or its handle is
		// not found, the row shows the 未打开 marker instead of a block.
		Binder source = MainControl.instance.getBinderManager().getBinder(link.getSourceName());
		LinkHandle handle = source == null ? null : source.getLinkManager().getHandle(link, false);
		return "[" + link.getSourceName() + "]" + (handle == null ? "（未打开）" : handle.getDisplayName());
	}

	private static String targets(Sheet sheet, RangeLink link) {
		StringBuilder b = new StringBuilder();
		// Each target range becomes text through IconSetEditor.getRangeText, and the texts are
		// joined with ", ".
		for (Object o : link.getRanges()) {
			CellRange r = (CellRange) o;
			b.append(b.length() > 0 ? ", " : "").append(IconSetEditor.getRangeText(sheet, r.getStartColumn(), r.getStartRow(),
					r.getColumnCount(), r.getRowCount()));
		}
		return b.toString();
	}

	public void actionPerformed(ActionEvent e) {
		int i = list.getSelectedIndex();
		// With no row selected, every button does nothing.
		if (i < 0)
			return;
		int key = e.getSource() == update ? 41 : e.getSource() == open ? 42 : 43;
		// Only 打开源 closes the dialog. The other two keep it open and call fill afterwards so the
		// rows reflect what the handler did.
		if (key == 42)
			close();
		new EditActions().handleResult(links.get(i), 58, key);
		if (key != 42)
			fill();
	}
}
