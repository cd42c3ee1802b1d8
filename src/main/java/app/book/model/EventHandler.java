package app.book.model;

/** A book's handler of link events (LinkFactory); it declares nothing. */
public interface EventHandler {
}
