package app.sheet.model;

/** The renderer of a book's cells. */
public class CellRenderer {
}
