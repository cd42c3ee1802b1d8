package app.stream;

import java.io.IOException;

/** Reads the body of an array record (type 3): one value of the record registry. */
class ArrayReader {
	Object read(ObjectStream os) throws IOException {
		return RecordRegistry.records.read(os, null);
	}
}
