package emo.interfaces.ss.ma;

/** A worksheet of the automation API. */
public interface MWorksheet {
}
