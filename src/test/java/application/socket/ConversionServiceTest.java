/*
 * Runs the socket conversion server on a background daemon thread and a SocketClient against it
 * over loopback. Ports, folders and file names are handed over through system properties. workbook
 * builds a one-sheet document holding a single text cell and saves it. The test checks that
 * converted copies arrive under the same names with the same text. A target format the server
 * cannot write yields no file, while the other file in the same request still arrives.
 */
package application.socket;

import static org.junit.Assert.*;

import app.stream.DocumentLoader;
import app.stream.DocumentSaver;

import emo.doors.Document;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConversionServiceTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	static File workbook(File folder, String name, String text) throws Exception {
		Document doc = new Document(null, name, 1);
		doc.getWorkbook().insertSheet(0, "工作表1").setCellText(2, 1, text, 0);
		File f = new File(folder, name + ".eio");
		DocumentSaver.save(doc, f.getPath());
		return f;
	}

	@Test
	public void twoFilesAreConvertedOverLoopback() throws Exception {
		final File in = dir.newFolder("in"), out = dir.newFolder("out"), work = dir.newFolder("work");
		// Port 0 asks the system for a free port; the probe is closed so the server can bind that
		// port through convert.port.
		ServerSocket probe = new ServerSocket(0);
		final int port = probe.getLocalPort();
		probe.close();
		System.setProperty("convert.port", String.valueOf(port));
		System.setProperty("convert.dir", work.getPath());
		Thread server = new Thread(new Runnable() {
			public void run() {
				try {
					SocketServerService.main(new String[0]);
				} catch (Exception e) {
				}
			}
		});
		server.setDaemon(true);
		server.start();
		// Gives the server half a second to start listening before the client connects.
		Thread.sleep(500);

		// A name that is not ASCII, and an older, longer file in the way of the first.
		File a = workbook(in, "1", "甲"), b = workbook(in, "表二", "乙");
		// A larger file already sits at the first output name; the length check below shows the
		// converted file replaced it.
		java.nio.file.Files.write(new File(out, "1.eio").toPath(), new byte[(int) a.length() + 500]);
		// The client's own start, its settings pointing at this machine and these files.
		System.setProperty("convert.host", "127.0.0.1");
		System.setProperty("convert.file1", a.getPath());
		System.setProperty("convert.file2", b.getPath());
		System.setProperty("convert.to", "eio");
		System.setProperty("convert.out", out.getPath() + File.separator);
		// Only constructing the client is needed here for the converted files to be checked next.
		SocketClient client = new SocketClient();
		assertEquals("甲", DocumentLoader.open(null, new File(out, "1.eio").getPath(), false)
				.getWorkbook().getSheetAt(0).getCellValue(2, 1));
		assertEquals(a.length(), new File(out, "1.eio").length());
		assertEquals("乙", DocumentLoader.open(null, new File(out, "表二.eio").getPath(), false)
				.getWorkbook().getSheetAt(0).getCellValue(2, 1));

		// A format the program cannot write comes back empty; the other file still arrives.
		File again = dir.newFolder("again");
		client.processData("127.0.0.1", port, new File[] { b, a }, new String[] { "doc", "eio" },
				again.getPath() + File.separator);
		assertFalse(new File(again, "表二.doc").exists());
		assertTrue(new File(again, "1.eio").exists());
	}
}
