package app.core.embed;

/** An object embedded in a cell. */
public class EmbeddedObject implements java.io.Serializable {
}
