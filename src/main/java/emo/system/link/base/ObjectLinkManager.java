package emo.system.link.base;

/** The handles of a document's linked drawing objects. Compile-only: no command links objects. */
public class ObjectLinkManager {
	public ObjectLinkHandle findOrCreateHandle(int sheetKey, int objectId, int bookIndex) {
		return new ObjectLinkHandle(sheetKey, objectId);
	}
}
