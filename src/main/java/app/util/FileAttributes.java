package app.util;

import java.io.File;

/** Lets a read-only file be written and makes it read-only again afterwards. */
public class FileAttributes {
	/** 1 for an existing read-only file, -1 when there is nothing to do. */
	public static int get(File file) {
		return file.exists() && !file.canWrite() ? 1 : -1;
	}

	public static void clear(File file) {
		file.setWritable(true);
	}

	public static void restore(File file, int attributes) {
		if (attributes == 1)
			file.setReadOnly();
	}
}
