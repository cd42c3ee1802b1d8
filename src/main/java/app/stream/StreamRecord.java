/*
 * RecordRegistry.write passes a record along to nested values, and casts it to CellRange when it
 * writes a formula.
 */
package app.stream;

import java.io.IOException;

/** A record that ObjectStream.writeRecord can write. */
public interface StreamRecord {
	int getRow();

	int getColumn();

	int getSheetId();

	void write(ObjectStream os) throws IOException;

	void writeCellRun(ObjectStream os) throws IOException;

	void writeCellBlock(ObjectStream os) throws IOException;
}
