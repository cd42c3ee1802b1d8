package emo.file.print;

import b.props.SheetProperties;

/**
 * The print settings of a sheet: the page properties (285 orientation, 0 portrait; 257 paper
 * size; 512/513 page height and width in cm; 514-517 top, bottom, left and right margins in cm;
 * 269 mirror margins; 271/274 scaling: 0 none, or 2 fitting both, the columns (0) or the rows
 * (1) on one page), header and footer with their distances, scale, printer and copies.
 */
public class PrintSettings implements java.io.Serializable {
	private SheetProperties properties = new SheetProperties();
	private boolean header = true, footer = true;
	private float headerMargin = 1.27f, footerMargin = 1.27f;
	private int scale = 100, copies = 1;
	private String printerName;

	public PrintSettings() {
		properties.setInt(285, 0);
		properties.setInt(257, 0);
		properties.setDouble(512, 29.7);
		properties.setDouble(513, 21.0);
		properties.setDouble(514, 2.54);
		properties.setDouble(515, 2.54);
		properties.setDouble(516, 3.18);
		properties.setDouble(517, 3.18);
	}

	public SheetProperties getProperties() {
		return properties;
	}

	public void setProperties(SheetProperties properties) {
		this.properties = properties.copy();
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean on) {
		header = on;
	}

	public boolean isFooter() {
		return footer;
	}

	public void setFooter(boolean on) {
		footer = on;
	}

	public float getHeaderMargin() {
		return headerMargin;
	}

	public void setHeaderMargin(float cm) {
		headerMargin = cm;
	}

	public float getFooterMargin() {
		return footerMargin;
	}

	public void setFooterMargin(float cm) {
		footerMargin = cm;
	}

	/** The scale in percent. */
	public int getScale() {
		return scale;
	}

	public void setScale(int percent) {
		scale = percent;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String name) {
		printerName = name;
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public PrintSettings copy() {
		PrintSettings p = new PrintSettings();
		p.set(this);
		return p;
	}

	/** Takes every setting of another. */
	public void set(PrintSettings other) {
		properties = other.properties.copy();
		header = other.header;
		footer = other.footer;
		headerMargin = other.headerMargin;
		footerMargin = other.footerMargin;
		scale = other.scale;
		copies = other.copies;
		printerName = other.printerName;
	}
}
