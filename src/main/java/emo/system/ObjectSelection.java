package emo.system;

/** The selected drawing objects: how many, and the equation among them (-1 for none). */
public class ObjectSelection {
	public int selectSize;
	public int selectEquation = -1;
}
