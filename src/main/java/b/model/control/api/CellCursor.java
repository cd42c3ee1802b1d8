package b.model.control.api;

/** The cell cursor of a sheet view. */
public interface CellCursor {
	/** Moves to a cell given as row << 32 | column. */
	void moveTo(long cell);
}
