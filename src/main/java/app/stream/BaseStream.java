package app.stream;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The state and the primitive encodings shared by the backends, built on readByte, writeByte,
 * readBytes and writeBuffered. Strings are an int length (-1 for null) and UTF-8 bytes.
 */
abstract class BaseStream implements StreamBackend {
	protected ByteBuffer buffer;
	/** The storage position just past the bytes read into the buffer. */
	protected long readEnd;
	/** The number of valid bytes in the buffer when reading. */
	protected int readCount;
	/** The number of bytes in the buffer not yet written out. */
	protected int writeCount;
	/** The storage position of the buffer's first byte when writing. */
	protected long writeBase;
	protected boolean endReached;
	protected byte lastByte;
	private ActionListener listener;

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	/** Tells the listener that one more block was read. */
	protected void fireAction() {
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "read"));
	}

	public boolean isEndOfStream() {
		return endReached;
	}

	public boolean readBoolean() throws IOException {
		return readByte() != 0;
	}

	public short readShort() throws IOException {
		return (short) ((readByte() << 8) | (readByte() & 255));
	}

	public int readInt() throws IOException {
		return (readShort() << 16) | (readShort() & 0xffff);
	}

	public int readNativeInt() throws IOException {
		return Integer.reverseBytes(readInt());
	}

	public char readChar() throws IOException {
		return (char) readShort();
	}

	public String readString() throws IOException {
		int n = readInt();
		if (n < 0)
			return null;
		byte[] b = new byte[n];
		readFully(b, 0, n);
		if (endReached)
			throw new IOException("end of stream in a string");
		return new String(b, StandardCharsets.UTF_8);
	}

	public void readFully(byte[] b, int off, int len) {
		try {
			for (int i = 0; i < len && !endReached; i++)
				b[off + i] = readByte();
		} catch (IOException e) {
			endReached = true;
		}
	}

	public void writeHeader(int data) throws IOException {
		writeByte((byte) data);
	}

	public void writeFooter(int data) throws IOException {
		writeByte((byte) (data >> 8));
		writeByte((byte) data);
	}

	public void writeTag(int value) throws IOException {
		writeFooter(value);
	}

	public void writeBoolean(boolean b) throws IOException {
		writeByte((byte) (b ? 1 : 0));
	}

	public void writeInt(int v) throws IOException {
		writeFooter(v >> 16);
		writeFooter(v);
	}

	public void writeLong(long v) throws IOException {
		writeInt((int) (v >> 32));
		writeInt((int) v);
	}

	public void writeString(String s) throws IOException {
		if (s == null) {
			writeInt(-1);
			return;
		}
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		writeInt(b.length);
		if (b.length > 0)
			writeBuffered(b, 0, b.length);
	}

	public byte[] getBuffer() {
		return buffer.array();
	}

	public long getOffset() {
		return writeBase + writeCount;
	}

	/** Writes out what is buffered. */
	public void sync() {
		try {
			flushBuffer();
		} catch (IOException e) {
			emo.system.ErrorLog.log(e);
		}
	}

	/** Forgets the bytes read ahead, so the next read starts at the storage position. */
	public void reset() {
		readCount = 0;
		buffer.clear();
		endReached = false;
	}

	public void clearBuffer() {
		buffer.clear();
		writeCount = 0;
	}

	public void close() throws IOException {
		if (writeCount > 0)
			flushBuffer();
		listener = null;
	}
}
