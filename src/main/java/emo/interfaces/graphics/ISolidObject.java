package emo.interfaces.graphics;

/** A drawing object. */
public interface ISolidObject {
	/** The object's data, whose content can be cleared. */
	interface Data {
		void clearContent();
	}

	Data getDataByPointer();
}
