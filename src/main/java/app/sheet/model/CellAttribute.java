package app.sheet.model;

/** A fill attribute of a cell: its pattern, colours and the style index it stands for. */
public class CellAttribute implements java.io.Serializable {
	public final int pattern, foreground, background, rgb;

	public CellAttribute(int pattern, int foreground, int background, int rgb) {
		this.pattern = pattern;
		this.foreground = foreground;
		this.background = background;
		this.rgb = rgb;
	}

	public CellAttribute copy(boolean deep) {
		return new CellAttribute(pattern, foreground, background, rgb);
	}
}
