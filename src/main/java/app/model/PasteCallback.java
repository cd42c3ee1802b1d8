package app.model;

/** Takes a name chosen in PasteNameDialog, for a dialog's own field. */
public interface PasteCallback {
	void pasteName(String name);
}
