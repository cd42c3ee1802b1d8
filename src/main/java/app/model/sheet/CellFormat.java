package app.model.sheet;

/**
 * The format of a cell: horizontal alignment (-1 general: numbers right, text left; 0 left,
 * 1 center, 2 right), indent steps and bold.
 */
public class CellFormat implements emo.doors.Copyable {
	public static final int GENERAL = -1, LEFT = 0, CENTER = 1, RIGHT = 2;
	private int alignment = GENERAL, indent;
	private boolean bold;
	/** 1 for the format of a cell of a sheet rule, whose data holds the rule's id. */
	private int kind, flags;
	private byte[] data;
	private Object style;

	public int getAlignment() {
		return alignment;
	}

	public CellFormat withAlignment(int alignment) {
		CellFormat f = (CellFormat) clone();
		f.alignment = alignment;
		return f;
	}

	public int getIndent() {
		return indent;
	}

	/** Indent steps go from 0 to 15; an indented cell is aligned left. */
	public CellFormat withIndent(int indent) {
		CellFormat f = (CellFormat) clone();
		f.indent = Math.max(0, Math.min(15, indent));
		if (f.indent > 0 && f.alignment != LEFT)
			f.alignment = LEFT;
		return f;
	}

	public boolean isBold() {
		return bold;
	}

	public CellFormat withBold(boolean bold) {
		CellFormat f = (CellFormat) clone();
		f.bold = bold;
		return f;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(boolean on, int flag) {
		flags = on ? flags | flag : flags & ~flag;
	}

	public Object getStyle() {
		return style;
	}

	public void setStyle(Object style) {
		this.style = style;
	}

	public boolean equals(Object o) {
		return o instanceof CellFormat && ((CellFormat) o).alignment == alignment
				&& ((CellFormat) o).indent == indent && ((CellFormat) o).bold == bold;
	}

	public int hashCode() {
		return alignment * 31 + indent * 2 + (bold ? 1 : 0);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
