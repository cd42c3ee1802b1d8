package application.dcs;

import app.stream.DocumentLoader;
import app.stream.DocumentSaver;

import emo.doors.Document;
import emo.system.MainControl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Converts a document's bytes to the format that the target's extension names. */
public class ConvertService {
	private static final ConvertService instance = new ConvertService();

	public static ConvertService getInstance() {
		return instance;
	}

	/**
	 * Writes src to tempPath, opens it without a window, saves it as targetPath and returns the
	 * saved bytes. The program writes its own workbook format (.eio) only.
	 */
	public synchronized byte[] convert(byte[] src, String tempPath, String targetPath)
			throws DcsException {
		if (!targetPath.toLowerCase().endsWith(".eio"))
			throw new DcsException("cannot write " + targetPath);
		File temp = new File(tempPath), target = new File(targetPath);
		try {
			Files.write(temp.toPath(), src);
			Document doc = DocumentLoader.open(MainControl.instance, tempPath, false);
			if (doc == null)
				throw new DcsException("cannot read the document sent for " + targetPath);
			DocumentSaver.save(doc, targetPath);
			return Files.readAllBytes(target.toPath());
		} catch (IOException e) {
			throw new DcsException(e.toString());
		} finally {
			temp.delete();
			target.delete();
		}
	}
}
