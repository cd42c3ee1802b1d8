package app.sheet.mark;

/** A named mark on a sheet, as RangeLookup finds it. */
public class Mark {
}
