package app.stream;

/** Reads the body of a style record (type 6), a registry value like an array record. */
class StyleReader extends ArrayReader {
}
