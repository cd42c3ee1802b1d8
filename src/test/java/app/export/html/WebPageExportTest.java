/*
 * Drives a running program to create a presentation, add a second slide and save it as a web page
 * in a temporary folder, then checks what was written. Beside the page sits a folder named after
 * it with ".files", which must hold a non-empty JPEG and SVG for each slide, plus the script and
 * the style sheet. The page must point at those files and must contain no self-closing script tag.
 * A second save, aimed at a folder that cannot be written, must leave no file behind.
 */
package app.export.html;

import static org.junit.Assert.*;

import app.presentation.PresentationWindow;

import emo.system.Gui;
import emo.system.MainControl;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;

import org.junit.Test;

/** 文件 > 新建演示文稿, then 另存为网页: the page, a JPEG and an SVG per slide, jQuery and the style sheet. */
public class WebPageExportTest {
	@Test
	public void twoSlidesGiveThePageAndItsFiles() throws Exception {
		final MainControl mc = Gui.start();
		Gui.ribbon(mc, "新建演示文稿");
		// The presentation window is looked up on the event thread by scanning the internal frames
		// of the open frames; when the main frame has no content pane, null is returned without
		// searching.
		final PresentationWindow w = (PresentationWindow) Gui.onEdt(new Gui.Call<JInternalFrame>() {
			public JInternalFrame call() {
				return mc.getFrame().getContentPane() == null ? null : findWindow(mc);
			}
		});
		final File dir = Files.createTempDirectory("page").toFile();
		Gui.run(new Runnable() {
			public void run() {
				w.addSlide("第二页", "一行\n两行");
				w.saveAsWebPage(new File(dir, "deck.html").getPath());
			}
		});
		String html = new String(Files.readAllBytes(new File(dir, "deck.html").toPath()), "UTF-8");
		File files = new File(dir, "deck.files");
		// File.length() is 0 for a missing file as well as an empty one, so this single check
		// covers both cases.
		for (String f : new String[] { "1.jpg", "2.jpg", "1.svg", "2.svg", "jquery-1.11.1.min.js", "style1.css" })
			assertTrue(f, new File(files, f).length() > 0);
		assertTrue(new String(Files.readAllBytes(new File(files, "2.svg").toPath()), "UTF-8").contains("<svg"));
		assertTrue(html.contains("deck.files/2.svg"));
		assertTrue(html.contains("src=\"deck.files/jquery-1.11.1.min.js\"></script>"));
		// (?s) lets .* cross line breaks, so a self-closing script tag anywhere in the page fails
		// the test.
		assertFalse(html.matches("(?s).*<script[^>]*/>.*"));
		// A folder that cannot be written: logged, not thrown.
		Gui.run(new Runnable() {
			public void run() {
				w.saveAsWebPage("/proc/no/deck.html");
			}
		});
		assertFalse(new File("/proc/no/deck.html").exists());
	}

	/**
	 * Returns the first PresentationWindow found among the internal frames of the top-level
	 * JFrames, or null when there is none.
	 */
	static JInternalFrame findWindow(MainControl mc) {
		for (java.awt.Window win : java.awt.Window.getWindows())
			if (win instanceof javax.swing.JFrame)
				for (JInternalFrame f : Gui.all(((javax.swing.JFrame) win).getContentPane(), JInternalFrame.class,
						new java.util.ArrayList<JInternalFrame>()))
					if (f instanceof PresentationWindow)
						return f;
		return null;
	}
}
