package emo.interfaces.plugin;

/** A data object a plug-in hands to the program or takes from it. */
public interface DataObject {
}
