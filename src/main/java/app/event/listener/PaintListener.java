package app.event.listener;

/** A listener the automation API takes; the workbook API does not call it. */
public interface PaintListener {
}
