package emo.interfaces.ss.ma;

/** The borders of a block of cells as the automation API hands them out. */
public interface BorderInfo {
}
