package emo.interfaces.ss.ma;

/** The outline of a workbook as the automation API hands it out. */
public interface OutlineAccess {
}
