package app.export.html;

/** Marks the classes' place: its class loader finds the program's files. */
public class ResourceLocator {
}
