package emo.doors;

/** Content kept as a record of an object store. */
public interface Storable {
	/** Writes the record and returns its id. */
	int save(ObjectStore store);

	/** Removes the record. */
	void discard(ObjectStore store);
}
