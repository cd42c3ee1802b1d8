package app.frame.doc.naming;

import emo.system.MainControl;

/** Names of new documents. */
public class DocumentNames {
	/** The next 工作簿n not used yet. */
	public static String nextUntitledName(MainControl application) {
		return application.nextUntitledName();
	}
}
