package app.export.html;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.dom4j.Element;

/** An export to a web page: its file, its encoding, and the files it puts in its .files folder. */
public class ExportContext {
	public String encoding;
	private String page;

	public ExportContext(String page, String encoding) {
		this.page = page;
		this.encoding = encoding;
	}

	/** A path relative to the page as a URL: "\" as "/", each part URL-encoded. */
	public String resolveUrl(String path) {
		StringBuilder b = new StringBuilder();
		try {
			for (String part : path.replace('\\', '/').split("/")) {
				if (b.length() > 0)
					b.append('/');
				b.append(URLEncoder.encode(part, encoding).replace("+", "%20"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return b.toString();
	}

	/** The head entries of every page: its title, the page's name. */
	public void writeCommonHead(Element head) {
		String name = new File(page).getName();
		head.addElement("title").addText(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
	}

	/**
	 * Copies the file at path, or else the program's file of that name (jQuery from its webjar, the
	 * style sheet shipped with the exporter), into the page's .files folder; returns its path from
	 * the page.
	 */
	public String readResource(String path, boolean copy, boolean overwrite) throws IOException {
		String name = new File(path).getName();
		File dir = new File(page.substring(0, page.lastIndexOf('.')) + ".files");
		dir.mkdirs();
		File to = new File(dir, name);
		if (new File(path).exists())
			Files.copy(new File(path).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		else {
			String shipped = name.startsWith("jquery") ? "/META-INF/resources/webjars/jquery/1.11.1/jquery.min.js" : name;
			try (InputStream in = ExportContext.class.getResourceAsStream(shipped)) {
				if (in == null)
					throw new FileNotFoundException(path);
				Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return dir.getName() + File.separator + name;
	}
}
