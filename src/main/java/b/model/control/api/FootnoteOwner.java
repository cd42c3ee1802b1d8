package b.model.control.api;

/** Receives the result of a dialog. */
public interface FootnoteOwner {
	Object handleResult(Object value, int group, int key);
}
