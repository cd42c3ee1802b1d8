package emo.system;

/** The program's environment settings. */
public class AppEnvironment {
	private static final AppEnvironment config = new AppEnvironment();

	public static AppEnvironment getConfig() {
		return config;
	}

	/** The encoding of texts stored in compiled formulas. */
	public String getEncoding() {
		return "UTF-8";
	}
}
