package emo.interfaces.ss.ma;

/** A request about a block of cells, such as its validation. */
public interface RangeRequest {
}
