package core.exec.cell;

/** A holder of a cell's object. */
public class CellWrapper {
	private Object content;

	public CellWrapper(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
