package app.graphics.content;

/** A graphic held in a cell. */
public class GraphicContent implements java.io.Serializable {
}
