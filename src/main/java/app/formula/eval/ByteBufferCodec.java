/*
 * Writes and reads big-endian integers, doubles and length-prefixed strings at offsets the caller
 * gives in a byte array. A write can replace the array with a larger copy and keeps the current
 * array in the buffer field, so callers take getBuffer after writing instead of keeping their old
 * reference. Reads and writes leave position just past the bytes they touched, which getPosition
 * reports for the next call.
 */
package app.formula.eval;

import emo.system.AppEnvironment;

final class ByteBufferCodec {
    private byte[] buffer;
    private int position;

    // Grows by 30 percent, or to the required size if that is larger
    private static byte[] ensureCapacity(byte[] bytes, int required) {
        int length = bytes.length;
        if (required <= length) {
            return bytes;
        }
        int grown = length + ((int) (((double) length) * 0.3d));
        if (required <= grown) {
            required = grown;
        }
        byte[] copy = new byte[required];
        System.arraycopy(bytes, 0, copy, 0, length);
        return copy;
    }

    void writeShort(int value, int offset, byte[] bytes) {
        this.position = offset;
        this.buffer = bytes;
        this.buffer = ensureCapacity(bytes, offset + 2);
        this.buffer[this.position] = (byte) (value >> 8);
        int next = this.position + 1;
        this.position = next;
        this.buffer[next] = (byte) value;
        this.position++;
    }

    void writeByte(int value, int offset, byte[] bytes) {
        this.position = offset;
        this.buffer = bytes;
        this.buffer = ensureCapacity(bytes, offset + 1);
        this.buffer[this.position] = (byte) value;
        this.position++;
    }

    int readUnsignedByte(int offset, byte[] bytes) {
        this.position = offset + 1;
        return bytes[offset] & 255;
    }

    int readShort(int offset, byte[] bytes) {
        this.position = offset + 2;
        // The char cast keeps the high byte unsigned, so the result is in 0..65535; bytes 0xFF
        // then 0x01 give 65281.
        return (char) (bytes[offset] << 8) | (bytes[offset + 1] & 255);
    }

    double readDouble(int offset, byte[] bytes) {
        return Double.longBitsToDouble(readLong(offset, bytes));
    }

    void writeInt(int value, int offset, byte[] bytes) {
        this.position = offset;
        this.buffer = bytes;
        this.buffer = ensureCapacity(bytes, offset + 4);
        for (int shift = 3; shift >= 0; shift--) {
            this.buffer[this.position] = (byte) (value >> (shift * 8));
            this.position++;
        }
    }

    long readLong(int offset, byte[] bytes) {
        this.position = offset + 8;
        // Two big-endian 32-bit halves are built; the low half is masked with 4294967295L so its
        // sign bit cannot spill into the high half, which is shifted left by 32.
        return (((((long) (bytes[offset + 3] & 255)) | (((long) ((bytes[offset] << 24) | ((bytes[offset + 1] & 255) << 16))) | (((long) (bytes[offset + 2] & 255)) << 8)) << 32) & -1) | ((((long) (bytes[offset + 7] & 255)) | (((long) ((bytes[offset + 4] << 24) | ((bytes[offset + 5] & 255) << 16))) | (((long) (bytes[offset + 6] & 255)) << 8)) & 4294967295L)));
    }

    // Reads a string stored as a two-byte length followed by encoded bytes
    String readString(AppEnvironment environment, int offset, byte[] bytes) {
        this.position = offset;
        int length = readShort(offset, bytes);
        // readShort has already moved position past the two length bytes, so adding length leaves
        // it after the text, and position minus length is offset plus 2, the first text byte.
        this.position += length;
        return FormulaEngine.decode(environment.getConfig().getEncoding(), bytes, this.position - length, length);
    }

    byte[] getBuffer() {
        return this.buffer;
    }

    int getPosition() {
        return this.position;
    }
}
