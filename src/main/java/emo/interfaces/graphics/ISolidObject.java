package emo.interfaces.graphics;

/** A drawing object; a comment is one anchored at a cell. */
public interface ISolidObject {
	/** The object's data, whose content can be cleared. */
	interface Data {
		void clearContent();
	}

	Data getDataByPointer();

	void setDataByPointer(Data data);

	int getObjectID();

	/** 10 for a comment. */
	int getObjectType();

	int getCommentRow();

	void setCommentRow(int row);

	int getCommentColumn();

	void setCommentColumn(int column);

	/** Marks that the user moved the comment's box away from its cell. */
	void setCommentPointChange(boolean changed);
}
