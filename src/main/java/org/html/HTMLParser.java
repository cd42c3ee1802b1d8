package org.html;

import java.io.File;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.io.DOMReader;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;

/** Reads an HTML file (jsoup, which mends what HTML allows) as a dom4j document. */
public class HTMLParser {
	public Document parse(String file) throws IOException {
		return new DOMReader().read(W3CDom.convert(Jsoup.parse(new File(file), "UTF-8")));
	}
}
