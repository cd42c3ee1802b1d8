package emo.interfaces.graphics;

/** The 3-D settings content of a shape, as its data. */
public interface SolidContentInterface extends ISolidObject.Data {
}
