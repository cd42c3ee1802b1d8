package emo.ss1;

/** A worksheet; the model's sheet is one. */
public interface Worksheet {
}
