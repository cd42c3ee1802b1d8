package emo.interfaces.ss.ma;

/** The layout of a workbook as the automation API hands it out. */
public interface RuleAccess {
}
