package app.model.style;

/** A style of a book's style pool. */
public class StyleEntry implements java.io.Serializable {
}
