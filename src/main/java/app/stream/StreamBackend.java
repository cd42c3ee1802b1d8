/*
 * Multi-byte reads and writes are big-endian except readNativeInt. MemoryStream implements it over
 * a byte array and returns null from getFile.
 */
package app.stream;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Where an ObjectStream reads and writes its bytes: a file or memory. Big-endian. */
interface StreamBackend {
	void setActionListener(ActionListener listener);

	/**
	 * In MemoryStream, true once a read runs past the valid bytes, until reset or seekTo.
	 */
	boolean isEndOfStream();

	byte readByte() throws IOException;

	boolean readBoolean() throws IOException;

	short readShort() throws IOException;

	int readInt() throws IOException;

	/** A little-endian int. */
	int readNativeInt() throws IOException;

	char readChar() throws IOException;

	String readString() throws IOException;

	int readBytes(byte[] b, int offset, int num) throws IOException;

	int readInto(byte[] b) throws IOException;

	int readRaw(byte[] b, int off, int num) throws IOException;

	void readFully(byte[] b, int off, int len);

	long readLongValue() throws IOException;

	byte readByteValue() throws IOException;

	int readIntValue() throws IOException;

	void writeByte(byte b) throws IOException;

	/** One byte: a record's type or flags. */
	void writeHeader(int data) throws IOException;

	/** Two bytes: a record's end marker. */
	void writeFooter(int data) throws IOException;

	void writeTag(int value) throws IOException;

	void writeBoolean(boolean b) throws IOException;

	void writeInt(int v) throws IOException;

	void writeLong(long v) throws IOException;

	void writeString(String s) throws IOException;

	void writeBuffered(byte[] b, int off, int num) throws IOException;

	void writeRaw(byte[] b, int off, int num) throws IOException;

	void writeAll(byte[] b) throws IOException;

	void writeLongValue(long v) throws IOException;

	void writeIntValue(int v) throws IOException;

	void writeByteValue(byte v) throws IOException;

	/**
	 * In MemoryStream, moves the write position to position and writes the int there.
	 */
	void writeIntAndLong(int v, long position) throws IOException;

	void writeLongPair(long v, long position) throws IOException;

	/**
	 * In MemoryStream, sets only the read position, within the written length.
	 */
	void seekTo(long position) throws IOException;

	void seekRaw(long position) throws IOException;

	void moveTo(long position) throws IOException;

	/**
	 * In MemoryStream this is the read position, while getFilePointer and getOffset give the write
	 * position.
	 */
	long getPosition() throws IOException;

	/** The number of bytes written. */
	long getLength() throws IOException;

	/** The length of the storage. */
	long length() throws IOException;

	void setLength(long length) throws IOException;

	void flushBuffer() throws IOException;

	void close() throws IOException;

	RandomAccessFile getFile();

	long getFilePointer() throws IOException;

	byte[] getBuffer();

	long getOffset();

	void sync();

	/**
	 * In MemoryStream, returns reading to the start without touching written bytes.
	 */
	void reset();

	void clearBuffer();
}
