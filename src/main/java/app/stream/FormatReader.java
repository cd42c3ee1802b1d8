package app.stream;

/** Reads the body of a number format record (type 5), a registry value like an array record. */
class FormatReader extends ArrayReader {
}
