package app.export.html;

/** The export under way, for the parts that write its files. */
public class ContextHelper {
	private static ExportContext context;

	public static void setContext(ExportContext c) {
		context = c;
	}

	public static ExportContext getContext() {
		return context;
	}
}
