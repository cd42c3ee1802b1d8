package app.sheet.drawing.model;

/** What holds a sheet's drawings (its SheetExtension). */
public class DrawingOwner {
}
