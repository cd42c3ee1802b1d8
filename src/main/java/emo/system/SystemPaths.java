package emo.system;

import java.io.File;

public class SystemPaths {
	/** The program's settings folder: the system property office.config.dir, else ~/.emo-office. */
	public static String getConfigDir() {
		String dir = System.getProperty("office.config.dir");
		File f = dir != null ? new File(dir) : new File(System.getProperty("user.home"), ".emo-office");
		f.mkdirs();
		return f.getPath();
	}
}
