package application.socket;

/** Base64 of a byte range, as the conversion protocol sends it. */
class Base64 {
	static byte[] encode(byte[] data, int off, int len) {
		byte[] part = new byte[len];
		System.arraycopy(data, off, part, 0, len);
		return java.util.Base64.getEncoder().encode(part);
	}

	static byte[] decode(byte[] data, int off, int len) {
		byte[] part = new byte[len];
		System.arraycopy(data, off, part, 0, len);
		return java.util.Base64.getDecoder().decode(part);
	}
}
