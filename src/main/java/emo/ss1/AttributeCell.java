package emo.ss1;

import app.model.sheet.CellEntry;

import java.util.HashMap;

/** A cell carrying int attributes, such as the id of its comment (32716). */
public class AttributeCell extends CellEntry {
	private HashMap attributes = new HashMap();

	public AttributeCell(Object content) {
		super(content);
	}

	/** The attribute's value, or -1. */
	public int getAttribute(int id) {
		Integer v = (Integer) attributes.get(Integer.valueOf(id));
		return v == null ? -1 : v.intValue();
	}

	/** The same cell with an attribute set; -1 removes it. */
	public AttributeCell withAttribute(int id, int value) {
		AttributeCell c = (AttributeCell) clone();
		c.attributes = new HashMap(attributes);
		if (value == -1)
			c.attributes.remove(Integer.valueOf(id));
		else
			c.attributes.put(Integer.valueOf(id), Integer.valueOf(value));
		return c;
	}
}
