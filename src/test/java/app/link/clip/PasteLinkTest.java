package app.link.clip;

import static org.junit.Assert.*;

import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.view.SheetView;

import b.sheet.dialog.ChoiceDialog;
import b.sheet.dialog.links.EditLinksDialog;

import emo.ss1.SheetTransfer;
import emo.system.Gui;
import emo.system.MainControl;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Paste link between two books (选择性粘贴 > 粘贴链接): the target follows the source, also after inserts; undo; break. */
public class PasteLinkTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	MainControl mc;

	String text(Sheet s, int r, int c) {
		return s.getCellText(r, c);
	}

	void activate(final SheetView v) {
		Gui.run(new Runnable() {
			public void run() {
				mc.getViewManager().activate(v.getWorkbook().getDocument(), null);
			}
		});
	}

	void undo() {
		Gui.ribbon(mc, "撤销");
		Gui.sleep(200);
	}

	/** Copies a block, then 选择性粘贴 > 粘贴链接 at a cell of a new book; returns its view. */
	public static SheetView linkIntoNewBook(final MainControl mc, SheetView from, int r1, int c1, int r2, int c2, int r,
			int c) {
		Gui.select(from, r1, c1, r2, c2);
		Gui.command(mc, "复制");
		Gui.run(new Runnable() {
			public void run() {
				mc.newDocument();
			}
		});
		Gui.select(mc.getActiveView(), r, c, r, c);
		Gui.command(mc, "选择性粘贴...");
		ChoiceDialog d = Gui.waitFor(ChoiceDialog.class);
		Gui.press(Gui.button(d, " 粘贴链接(L)"));
		Gui.press(Gui.button(d, "确定"));
		Gui.waitClosed(d);
		return mc.getActiveView();
	}

	/** Presses a button of 编辑链接 for the first link, then 关闭. */
	void editLinks(String button) {
		Gui.command(mc, "编辑链接...");
		EditLinksDialog links = Gui.waitFor(EditLinksDialog.class);
		Gui.press(Gui.button(links, button));
		Gui.press(Gui.button(links, "关闭"));
		Gui.waitClosed(links);
	}

	@Test
	public void linkFollowsSourceAndInsertsAndBreaks() {
		mc = Gui.start();
		final SheetView v1 = mc.getActiveView();
		Sheet s1 = v1.getWorkbook().getActiveSheet();
		for (int i = 0; i < 6; i++)
			Gui.type(v1, i / 3, i % 3, String.valueOf(i + 1));
		SheetView v2 = linkIntoNewBook(mc, v1, 0, 0, 1, 2, 4, 4);
		Sheet s2 = v2.getWorkbook().getActiveSheet();
		assertEquals("1", text(s2, 4, 4));
		assertEquals("6", text(s2, 5, 6));
		Gui.type(v1, 0, 0, "10");
		assertEquals("10", text(s2, 4, 4));

		// A row inserted above the source: the link reads the moved block.
		activate(v1);
		Gui.select(v1, 0, 0, 0, 0);
		Gui.command(mc, "插入/插入工作表行");
		assertEquals("10", text(s1, 1, 0));
		Gui.type(v1, 1, 0, "11");
		assertEquals("11", text(s2, 4, 4));
		// A row inserted above the target: the link writes into the moved block.
		activate(v2);
		Gui.select(v2, 0, 0, 0, 0);
		Gui.command(mc, "插入/插入工作表行");
		assertEquals("11", text(s2, 5, 4));
		Gui.type(v1, 1, 0, "12");
		assertEquals("12", text(s2, 5, 4));
		assertEquals("", text(s2, 4, 4));
		undo();
		Gui.type(v1, 1, 0, "13");
		assertEquals("13", text(s2, 4, 4));

		// Broken: the target keeps what it shows and no longer follows.
		editLinks("断开链接(B)");
		Gui.type(v1, 1, 0, "14");
		assertEquals("13", text(s2, 4, 4));
	}

	/** 编辑链接 > 更新值 reads a closed source from its file; the source opened again is followed. */
	@Test
	public void closedSourceIsReadFromItsFileAndFollowedWhenReopened() {
		mc = Gui.start();
		final SheetView v1 = mc.getActiveView();
		Gui.type(v1, 1, 1, "36");
		Gui.ribbon(mc, "保存(S)");
		Gui.chooseFile(new File(dir.getRoot(), "src.eio"));
		SheetView v2 = linkIntoNewBook(mc, v1, 1, 0, 2, 2, 0, 0);
		Sheet s2 = v2.getWorkbook().getActiveSheet();
		Gui.ribbon(mc, "保存(S)");
		Gui.chooseFile(new File(dir.getRoot(), "tgt.eio"));
		Gui.type(v1, 1, 1, "77");
		assertEquals("77", text(s2, 0, 1));
		activate(v1);
		Gui.ribbon(mc, "关闭(C)");
		editLinks("更新值(U)");
		assertEquals("36", text(s2, 0, 1));

		Gui.ribbon(mc, "打开(O)...");
		Gui.chooseFile(new File(dir.getRoot(), "src.eio"));
		Gui.type(mc.getActiveView(), 1, 1, "50");
		assertEquals("50", text(s2, 0, 1));

		// The source's sheet deleted: 编辑链接 still lists the link.
		final Workbook2 src = mc.getActiveView().getWorkbook();
		Gui.run(new Runnable() {
			public void run() {
				SheetTransfer.removeSheet(src, src.getActiveSheet());
			}
		});
		activate(v2);
		Gui.command(mc, "编辑链接...");
		EditLinksDialog links = Gui.waitFor(EditLinksDialog.class);
		Gui.press(Gui.button(links, "关闭"));
		Gui.waitClosed(links);
	}

	@Test
	public void controlLinkRecordShiftsWithInsertedRows() {
		mc = Gui.start();
		SheetView v = mc.getActiveView();
		Workbook2 book = v.getWorkbook();
		int id = book.getActiveSheet().getId();
		book.setAttributes(id, 500, new Object[] { new int[] { 0, 3, 1, 6, 1, 2, 4, 2, 4 } });
		book.setAttribute(id, 210, 14, new int[] { 500 });
		Gui.select(v, 1, 0, 2, 0);
		Gui.command(mc, "插入/插入工作表行");
		int[] r = (int[]) book.getAttributes(id, 500)[0];
		assertArrayEquals(new int[] { 0, 4, 1, 7, 1, 3, 4, 2, 4 }, r);
		undo();
		assertArrayEquals(new int[] { 0, 3, 1, 6, 1, 2, 4, 2, 4 }, (int[]) book.getAttributes(id, 500)[0]);
	}
}
