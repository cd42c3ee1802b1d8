package emo.doors.value;

/** A cell value fixed at the time it was taken. */
public class FixedValue implements java.io.Serializable {
}
