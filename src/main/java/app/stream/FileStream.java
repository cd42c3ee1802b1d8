/*
 * Wraps a RandomAccessFile with one 8192-byte buffer, inherited from BaseStream, that serves both
 * buffered reads and buffered writes. Reads refill the buffer a block at a time and track the file
 * offset through readEnd and readCount. Writes gather bytes at writeCount on top of writeBase and
 * reach the file when the buffer fills or flushBuffer runs. For any mode other than "r",
 * FileAttributes are cleared before opening and put back on close or on a failed open. The *Value
 * methods, writeAll, readRaw and readInto use the file pointer directly and leave the buffer
 * counters alone.
 */
package app.stream;

import app.util.FileAttributes;
import emo.system.ErrorLog;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

class FileStream extends BaseStream {

	private RandomAccessFile raf;

	/**
	 * -1 means no attributes were cleared; any other value is what FileAttributes.get returned,
	 * restored on close.
	 */
	private int marker = -1;

	private File source;

	protected FileStream(String name, String perms)
			throws FileNotFoundException {
		File file = new File(name);
		open(file, perms);
	}

	protected FileStream(File source, String perms)
			throws FileNotFoundException {
		open(source, perms);
	}

	private void open(File source, String perms) throws FileNotFoundException {
		if (!perms.equalsIgnoreCase("r")) {
			marker = FileAttributes.get(source);
			if (marker != -1) {
				FileAttributes.clear(source);
			}
		}
		try {
			raf = new RandomAccessFile(source, perms);
		} catch (FileNotFoundException e) {
			// The attributes cleared above are put back when the file cannot be opened.
			if (marker != -1) {
				FileAttributes.restore(source, marker);
			}
			throw e;
		}
		// source is set only after a successful open; seekTo checks bounds against its length and
		// close restores attributes on it.
		this.source = source;
		initBuffers();
	}

	private void initBuffers() {
		buffer = ByteBuffer.allocate(8192);
		readEnd = 0;
		readCount = 0;
		writeCount = 0;
		writeBase = 0;
	}

	private void refill() throws IOException {
		// raf.read on the 8192-byte array gives a count of up to 8192, or -1 at end of file. With
		// data, readEnd advances so it stays the file offset just past the buffered block. With
		// none, position 1 marks the end for readByte, since a refill with data always leaves
		// position 0.
		readCount = readIntoBuffer(buffer);
		if (readCount > 0) {
			readEnd += readCount;
			buffer.position(0);
		} else {
			buffer.clear();
			buffer.position(1);
		}
		fireAction();
	}

	public void writeByte(byte i) throws IOException {
		// The indexed put writes at writeCount without moving the buffer's position, so the read
		// cursor is untouched; a full buffer goes to the file at once and writeBase moves past it.
		buffer.put(writeCount, i);
		writeCount++;
		if (writeCount == 8192) {
			raf.write(buffer.array(), 0, writeCount);
			writeBase += writeCount;
			writeCount = 0;
		}
	}

	public void flushBuffer() throws IOException {
		writeRaw(buffer.array(), 0, writeCount);
		writeBase += writeCount;
		writeCount = 0;
	}

	public long getPosition() throws IOException {
		// File offset of the next buffered read, the start of the buffered block plus the cursor.
		// Example: readEnd 16384, readCount 8192 and position 100 give 8292.
		return readEnd - readCount + buffer.position();
	}

	public long getLength() throws IOException {
		// Counts bytes written through the buffer, unflushed ones included, unlike length(), which
		// asks the file.
		return writeBase + writeCount;
	}

	public int readBytes(byte[] b, int offset, int num) throws IOException {
		int ret = 0;

		try {
			if (readCount == 0) {
				refill();
			}

			if ((num + buffer.position()) <= readCount) {
				System.arraycopy(buffer.array(), buffer.position(), b, offset, num);
				buffer.position(buffer.position() + num);
				ret = num;
			} else {
				// At end of file readCount is -1 and the position 1, so available is negative and
				// the result is -1.
				int available = readCount - buffer.position();

				if (available >= 0) {
					System.arraycopy(buffer.array(), buffer.position(), b, offset,
							available);
					buffer.position(buffer.position() + available);
					// Only when a full 8192-byte block was used up is the rest read straight from
					// the file; a short final block returns just what it had. Example: readCount
					// 8192, position 8000 and num 500 copy 192 bytes, read 308 raw and return 500.
					if ((buffer.position() == buffer.capacity())
							&& (b.length > (offset + available))) {
						ret = readRaw(b, offset + available, num - available);
					}

					if (ret == -1) {
						ret = 0;
					}
					// The raw read moved the file pointer, so readEnd must move by the same amount
					// or getPosition and seekTo would be off.
					readEnd += ret;
					ret += available;
				} else {
					ret = -1;
				}
				refill();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			// A failed read is the caller's error too, not a short count.
			if (e instanceof IOException) {
				throw (IOException) e;
			}
		}
		return ret;
	}

	public int readInto(byte[] b) throws IOException {
		return raf.read(b);
	}

	private int readIntoBuffer(ByteBuffer buf) throws IOException {
		byte[] b = buffer.array();
		int availableDataLen = raf.read(b);
		buffer.position(0);
		buffer.put(b);
		return availableDataLen;
	}

	public int readRaw(byte[] b, int off, int num) throws IOException {
		return raf.read(b, off, num);
	}

	public void seekTo(long position) throws IOException {
		if (position < 0 || position > source.length()) {
			throw new EOFException();
		}

		// Inside the buffered window [readEnd - readCount, readEnd) only the cursor moves.
		// Example: readEnd 16384, readCount 8192 and position 10000 give offset -6384 and cursor
		// 1808.
		if (position < readEnd && position >= (readEnd - readCount)) {
			int offset = (int) (position - readEnd);
			buffer.position(readCount + offset);
		} else {
			flushBuffer();
			buffer = ByteBuffer.allocate(8192);
			readCount = 0;
			readEnd = position;
			seekRaw(position);
		}
		endReached = false;
	}

	public void seekRaw(long position) throws IOException {
		raf.seek(position);
	}

	public void moveTo(long position) throws IOException {
		if (position < 0) {
			throw new EOFException();
		}
		// A target inside the unflushed bytes just shortens writeCount, so later writes overwrite
		// from there; position equal to writeBase takes the seek path. Example: writeBase 8192,
		// writeCount 100 and moveTo(8250) leave writeCount 58.
		if (position > writeBase && position <= writeBase + writeCount) {
			writeCount = (int) (position - writeBase);
		} else {
			flushBuffer();
			seekRaw(position);
			writeBase = position;
		}
	}

	public void writeBuffered(byte[] b, int off, int num) throws IOException {
		if (num + writeCount < 8192) {
			buffer.position(writeCount);
			buffer.put(b, off, num);
			writeCount += num;
		} else {
			buffer.position(writeCount);
			buffer.put(b, off, 8192 - writeCount);
			writeRaw(buffer.array(), 0, 8192);
			writeBase += 8192;
			// Example: writeCount 8000 and num 500 let 192 bytes fill and flush the block, and the
			// other 308 are buffered with writeCount 308; a remainder of 8192 or more is written
			// directly.
			int first = 8192 - writeCount;
			writeCount = 0;
			int remaining = num - first;
			if (remaining >= 8192) {
				writeRaw(b, off + first, remaining);
				writeBase += remaining;
			} else {
				buffer.position(0);
				buffer.put(b, off + first, remaining);
				writeCount = remaining;
			}
		}
	}

	public void writeRaw(byte[] b, int off, int num) throws IOException {
		raf.write(b, off, num);
	}

	public void setLength(long length) throws IOException {
		raf.setLength(length);
	}

	public long length() throws IOException {
		return raf.length();
	}

	public void ensureSpace(int reserve) throws IOException {
		// Afterwards writeCount + reserve < 8192 holds for any reserve below 8192, so that many
		// bytes fit in the buffer.
		if (writeCount + reserve >= 8192) {
			raf.write(buffer.array(), 0, writeCount);
			writeBase += writeCount;
			writeCount = 0;
		}
	}

	public void writeIntAndLong(int number, long position) throws IOException {
		// The buffered bytes are written first, so a value patched inside them leaves the rest.
		flushBuffer();
		// flushBuffer just set writeCount to 0, so moveTo cannot match its buffered range and
		// always seeks the file and rebases writeBase there.
		moveTo(position);
		writeInt(number);
	}

	public void writeLongPair(long num, long position) throws IOException {
		// The buffered bytes are written first, so a value patched inside them leaves the rest.
		flushBuffer();
		moveTo(position);
		writeLong(num);
	}

	/**
	 * Reads at the raw file pointer, which after buffered reads sits past the last refilled block,
	 * not at getPosition().
	 */
	public long readLongValue() throws IOException {
		return raf.readLong();
	}

	public byte readByteValue() throws IOException {
		return raf.readByte();
	}

	/**
	 * Reads one byte from the buffer, refilling it when it is used up.
	 * 
	 * @return the byte read, or -99 when no data is left, in which case the
	 *         end of the stream is marked
	 */
	@Override
	public byte readByte() throws IOException {
		if (buffer.position() + 1 <= readCount) {
			lastByte = buffer.get();
		} else {
			refill();
			// Position 0 means the refill got data; 1 means end of file.
			if (buffer.position() == 0) {
				lastByte = buffer.get();
			} else {
				lastByte = -99;
				endReached = true;
			}
		}
		return lastByte;
	}

	public int readIntValue() throws IOException {
		return raf.readInt();
	}

	public void writeAll(byte[] b) throws IOException {
		raf.write(b);
	}

	public void writeLongValue(long value) throws IOException {
		raf.writeLong(value);
	}

	public void writeIntValue(int value) throws IOException {
		raf.writeInt(value);
	}

	public void writeByteValue(byte v) throws IOException {
		raf.writeByte(v);
	}

	public RandomAccessFile getFile() {
		return raf;
	}

	@Override
	public void close() throws IOException {
		super.close();
		raf.close();
		// Resetting marker keeps a repeated close from restoring the attributes again.
		if (marker != -1) {
			FileAttributes.restore(source, marker);
			marker = -1;
		}
		source = null;
	}

	public long getFilePointer() throws IOException {
		return raf.getFilePointer();
	}
}
