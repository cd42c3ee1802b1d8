package emo.doors;

/** A part of a document's content. */
public interface DocumentElement {
}
