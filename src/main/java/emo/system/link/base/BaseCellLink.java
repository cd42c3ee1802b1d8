package emo.system.link.base;

/** The source side of a link to a block of cells. */
public abstract class BaseCellLink extends LinkHandle {
}
