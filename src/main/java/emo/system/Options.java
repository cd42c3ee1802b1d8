package emo.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** The application options, kept in settings.properties of the settings folder. */
public class Options {
	private Properties settings = new Properties();
	private File file = new File(SystemPaths.getConfigDir(), "settings.properties");

	public Options() {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			} catch (IOException e) {
				ErrorLog.log(e);
			}
		}
	}

	/** Whether exported pages keep their text from being copied (setting copyProtected); no by default. */
	public boolean isCopyProtected() {
		return Boolean.parseBoolean(settings.getProperty("copyProtected", "false"));
	}

	/** How references are written: 0, the A1 style, the one style here. */
	public int getReferenceStyle() {
		return 0;
	}

	/** 2 high, 1 medium, 0 low; high until the user chooses. */
	public int getMacroSecurity() {
		return Integer.parseInt(settings.getProperty("macroSecurity", "2"));
	}

	public void setMacroSecurity(int level) {
		settings.setProperty("macroSecurity", String.valueOf(level));
		try (OutputStream out = new FileOutputStream(file)) {
			settings.store(out, null);
		} catch (IOException e) {
			ErrorLog.log(e);
		}
	}
}
