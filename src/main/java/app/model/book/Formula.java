package app.model.book;

/** A formula as the model keeps it. */
public interface Formula {
	void setSheetKey(Object key);
}
