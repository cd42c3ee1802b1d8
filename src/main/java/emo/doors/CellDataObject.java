package emo.doors;

import emo.interfaces.plugin.DataObject;

/** The data object of a sheet's cells; it holds nothing yet. */
public class CellDataObject implements DataObject {
}
