package application.dcs;

/** A document conversion that cannot be done. */
public class DcsException extends Exception {
	public DcsException(String message) {
		super(message);
	}
}
