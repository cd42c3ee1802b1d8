package emo.doors;

/** Translates a style index of one document into the index of the same style in another. */
public class IndexConverter {
	public static int convert(AttributeTable from, AttributeTable to, int kind, int index, int flags) {
		if (from == to || index < 0)
			return index;
		return to.getPool().addEntry(from.getPool().getEntry(index));
	}
}
