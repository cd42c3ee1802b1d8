/*
 * Keeps bytes in an array that grows as writes pass its end, with separate read and write
 * positions. Reads stop at the count of valid bytes, while writes can move anywhere and raise that
 * count. After each growth the array is wrapped again in the inherited buffer, so the buffer
 * always views the current array.
 */
package app.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/** A growable byte array to read from or write to, for data that never goes to a file. */
class MemoryStream extends BaseStream {
	private byte[] data;
	/** The number of valid bytes. */
	private int size;
	/**
	 * Reads and writes keep apart: writing never moves readPos, so written data can be read back
	 * from the start after reset or seekTo.
	 */
	private int readPos, writePos;

	MemoryStream() {
		this(new byte[0]);
		size = 0;
	}

	MemoryStream(byte[] data) {
		this.data = data == null ? new byte[0] : data;
		size = this.data.length;
		buffer = ByteBuffer.wrap(this.data);
	}


	/**
	 * Past the valid bytes it marks the end and yields -99 instead of throwing.
	 */
	public byte readByte() {
		if (readPos >= size) {
			endReached = true;
			return lastByte = -99;
		}
		return lastByte = data[readPos++];
	}

	public int readBytes(byte[] b, int offset, int num) {
		// n is the bytes left, capped at num; at or past the end it sets endReached and returns 0.
		int n = Math.min(num, size - readPos);
		if (n <= 0) {
			endReached = true;
			return 0;
		}
		System.arraycopy(data, readPos, b, offset, n);
		readPos += n;
		return n;
	}

	public int readInto(byte[] b) {
		return readBytes(b, 0, b.length);
	}

	public int readRaw(byte[] b, int off, int num) {
		return readBytes(b, off, num);
	}

	public long readLongValue() throws IOException {
		// The low int is masked so its sign does not spread into the high half: a low int of -1
		// adds 0xffffffff, not -1L.
		return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
	}

	public byte readByteValue() {
		return readByte();
	}

	public int readIntValue() throws IOException {
		return readInt();
	}

	public void writeByte(byte b) {
		ensure(writePos + 1);
		data[writePos++] = b;
		// size only grows here; a write inside the valid bytes leaves it as it was.
		size = Math.max(size, writePos);
	}

	private void ensure(int n) {
		if (n > data.length) {
			// Grows at least to n and at least to twice the length plus 64: the first byte into an
			// empty array gives 64 bytes.
			data = Arrays.copyOf(data, Math.max(n, data.length * 2 + 64));
			buffer = ByteBuffer.wrap(data);
		}
	}

	public void writeBuffered(byte[] b, int off, int num) {
		ensure(writePos + num);
		System.arraycopy(b, off, data, writePos, num);
		writePos += num;
		size = Math.max(size, writePos);
	}

	public void writeRaw(byte[] b, int off, int num) {
		writeBuffered(b, off, num);
	}

	public void writeAll(byte[] b) {
		writeBuffered(b, 0, b.length);
	}

	public void writeLongValue(long v) throws IOException {
		writeLong(v);
	}

	public void writeIntValue(int v) throws IOException {
		writeInt(v);
	}

	public void writeByteValue(byte v) {
		writeByte(v);
	}

	public void writeIntAndLong(int v, long position) throws IOException {
		moveTo(position);
		writeInt(v);
	}

	public void writeLongPair(long v, long position) throws IOException {
		moveTo(position);
		writeLong(v);
	}

	public void seekTo(long position) throws IOException {
		// A read position may equal size, which leaves the next read at the end.
		if (position < 0 || position > size)
			throw new EOFException();
		readPos = (int) position;
		endReached = false;
	}

	public void seekRaw(long position) throws IOException {
		seekTo(position);
	}

	public void moveTo(long position) throws IOException {
		if (position < 0)
			throw new EOFException();
		// Only the capacity grows; size changes once bytes are written there.
		ensure((int) position);
		writePos = (int) position;
	}

	public long getPosition() {
		return readPos;
	}

	public long getLength() {
		return size;
	}

	public long length() {
		return size;
	}

	public void setLength(long length) {
		ensure((int) length);
		size = (int) length;
	}

	public void flushBuffer() {
	}

	public RandomAccessFile getFile() {
		return null;
	}

	public long getFilePointer() {
		return writePos;
	}

	public long getOffset() {
		return writePos;
	}

	public void reset() {
		readPos = 0;
		endReached = false;
	}

	public void clearBuffer() {
		// The array stays allocated for reuse; only the counts return to zero.
		size = writePos = readPos = 0;
	}
}
