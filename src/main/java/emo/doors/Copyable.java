package emo.doors;

import java.io.Serializable;

/** A model object that can be copied with a public clone(). */
public interface Copyable extends Cloneable, Serializable {
	Object clone();
}
