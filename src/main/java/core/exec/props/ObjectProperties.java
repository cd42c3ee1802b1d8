package core.exec.props;

import app.data.PropertyStore;

/** The properties of a drawing object, formatted as an object of its own, not through its cell. */
public class ObjectProperties extends PropertyStore {
}
