package emo.ss1.values;

/** A value carrying a tag; callers use the value. */
public class TaggedValue {
	public Object value;
}
